// Stand-in for the Hytale server API: a page that a plug-in shows on a player's screen.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

import java.util.Map;

public abstract class CustomUIPage {
    protected final PlayerRef playerRef;
    protected final CustomPageLifetime lifetime;
    PageManager manager;
    Ref<EntityStore> ref;
    Store<EntityStore> store;

    public CustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime) {
        this.playerRef = playerRef;
        this.lifetime = lifetime;
    }

    public abstract void build(Ref<EntityStore> ref, UICommandBuilder commandBuilder, UIEventBuilder eventBuilder,
                               Store<EntityStore> store);

    protected void sendUpdate() {
        Output.print("[page " + playerRef.getUsername() + "] updated");
    }

    protected void close() {
        if (manager != null) {
            manager.closed(this);
        }
    }

    /**
     * Takes the values of a bound UI event; only interactive pages read them.
     */
    void receive(Map<String, String> values) {
    }
}
