/*
 * Handles player connect, ready and disconnect events through static methods. In a solo world the
 * first player to connect is made operator, once for the life of the class. Ready events are only
 * logged, and a disconnect ends the player's session in EventServerReader.
 */
package com.galvavex.chaos_tricks_integration_plugin.listeners;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PlayerListener {
    private static final Lock locker = new ReentrantLock();
    /**
     * Starts true and is cleared by the single connect that wins the lock in a solo world; in
     * other worlds it stays true.
     */
    private static boolean needGiveFirstPlayerOp = true;

    public static void connectEvent(PlayerConnectEvent event) {
        // Unlocked fast path; the check is repeated under the lock because two connects can both
        // pass this one.
        if (!needGiveFirstPlayerOp) {
            return;
        }

        if (!WorldUtil.isSoloWorld()) {
            return;
        }

        locker.lock();
        try {
            if (!needGiveFirstPlayerOp) {
                return;
            }

            // Cleared under the lock so exactly one caller gets past; giving op happens after
            // unlocking.
            needGiveFirstPlayerOp = false;
        } finally {
            locker.unlock();
        }

        PlayerRef playerRef = event.getPlayerRef();
        TargetPlayersUtil.giveOpToPlayer(playerRef);
    }

    public static void readyEvent(PlayerReadyEvent event) {
        Player player = event.getPlayer();
        LogWrapper.logInfo("player ready", player.getDisplayName());
    }

    public static void disconnectEvent(PlayerDisconnectEvent event) {
        PlayerRef playerRef = event.getPlayerRef();
        try {
            EventServerReader.instance.removeSession(playerRef.getUuid());
        } finally {
            LogWrapper.logInfo("player left", playerRef.getUsername());
        }
    }
}
