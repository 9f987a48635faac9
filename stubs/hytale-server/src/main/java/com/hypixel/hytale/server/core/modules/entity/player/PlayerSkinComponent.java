// Stand-in for the Hytale server API: the skin an entity wears.
package com.hypixel.hytale.server.core.modules.entity.player;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.protocol.PlayerSkin;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class PlayerSkinComponent {
    private static final ComponentType<EntityStore, PlayerSkinComponent> COMPONENT_TYPE = new ComponentType<>("PlayerSkinComponent", () -> null);

    private final PlayerSkin skin;

    public PlayerSkinComponent(PlayerSkin skin) {
        this.skin = skin;
    }

    public static ComponentType<EntityStore, PlayerSkinComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
