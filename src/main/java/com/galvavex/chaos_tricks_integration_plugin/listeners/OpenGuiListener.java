/*
 * Shows an integration notice to each player once after connecting, and on non-solo worlds also a
 * welcome page. A player's id is marked on connect, unmarked on disconnect, and consumed by the
 * first ready event, so later ready events in the same connection do nothing. The world-side step
 * checks whether the socket link is up and its data loaded to pick which notice to send.
 */
package com.galvavex.chaos_tricks_integration_plugin.listeners;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventSocketReader;
import com.galvavex.chaos_tricks_integration_plugin.services.EventNotifyService;
import com.galvavex.chaos_tricks_integration_plugin.ui.SessionWelcomeUI;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.CustomUIPage;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OpenGuiListener {
    /**
     * A concurrent key set, read and changed by all three handlers.
     */
    private static final Set<UUID> listToShow = ConcurrentHashMap.newKeySet();

    public static void prepareOpenGui(PlayerConnectEvent event) {
        listToShow.add(event.getPlayerRef().getUuid());
    }

    public static void clearOpenGui(PlayerDisconnectEvent event) {
        listToShow.remove(event.getPlayerRef().getUuid());
        LogWrapper.logInfo("clearOpenGui clear on disconnect");
    }

    public static void openGui(PlayerReadyEvent event) {
        Player player = event.getPlayer();
        Ref<EntityStore> ref = event.getPlayerRef();
        Store<EntityStore> store = ref.getStore();
        PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());

        if (playerRef == null) {
            LogWrapper.logWarn("openGui null player ref");
            return;
        }

        UUID id = playerRef.getUuid();
        if (!listToShow.contains(id)) {
            return;
        }
        // Removed before the world check, so a player with no world loses the greeting for this
        // connection rather than getting it on a later ready event.
        listToShow.remove(id);

        World world = player.getWorld();
        if (world == null) {
            LogWrapper.logWarn("openGui null world");
            return;
        }

        // The checks and notices are passed to WorldUtil.safeRunInWorld for the player's world,
        // under the label openGui.
        WorldUtil.safeRunInWorld(world, () -> {
            if (WorldUtil.isSoloWorld()) {
                WorldUtil.giveOpIfSoloWorld();

                // Both conditions are needed: data can stay loaded after the socket closes, since
                // the flags are only reset when a new connection opens.
                if (EventSocketReader.instance.isAppDataReceived() && EventSocketReader.instance.isSocketConnected()) {
                    EventNotifyService.instance.sendIntegrationStartedNotify(player);
                    EventNotifyService.instance.sendNeedOpNotify();
                } else {
                    EventNotifyService.instance.sendRequestRunIntegrationNotify(player);
                }
            } else {
                EventNotifyService.instance.sendRequestRunDedicatedIntegrationNotify(player);

                CustomUIPage page = player.getPageManager().getCustomPage();
                // A custom page already on screen is left in place, so the welcome page never
                // replaces it.
                if (page == null) {
                    page = new SessionWelcomeUI(playerRef, CustomPageLifetime.CanDismiss);
                    player.getPageManager().openCustomPage(ref, store, page);
                }
            }
        }, "openGui");
    }
}
