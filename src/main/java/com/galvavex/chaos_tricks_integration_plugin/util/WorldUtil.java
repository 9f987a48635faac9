/*
 * Helpers for looking up a player's world and entity, checking that players and worlds are usable,
 * and running tasks on a world's own executor. The validity checks all funnel into the World
 * overload of isWorldValid, which requires a non-null world that reports itself alive. The two run
 * helpers share one wrapper: the action runs inside world.execute, where Exception and
 * IncompatibleClassChangeError are caught and logged under the given prefix.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Constants;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nullable;

public abstract class WorldUtil {
    /**
     * Returns null when the player has no world UUID; otherwise the result is whatever the
     * Universe lookup gives.
     */
    public static World getPlayerWorld(PlayerRef player) {
        UUID worldId = player.getWorldUuid();
        if (worldId == null) {
            return null;
        }
        return Universe.get().getWorld(worldId);
    }

    /**
     * A null world raises NullPointerException and a dead world a plain checked Exception, so
     * callers must handle Exception.
     */
    public static void assertWorld(@Nullable World world) throws Exception {
        if (world == null)
            throw new NullPointerException("assertWorld world null");
        if (!world.isAlive())
            throw new Exception("assertWorld world is not alive");
    }

    /**
     * Returns null when the player has no entity reference; otherwise returns the entity's
     * PlayerRef component, usable as the sender.
     */
    public static CommandSender getPlayerSender(PlayerRef player) {
        Ref<EntityStore> ref = player.getReference();
        if (ref == null) {
            return null;
        }
        Store<EntityStore> store = ref.getStore();
        return store.getComponent(ref, PlayerRef.getComponentType());
    }

    /**
     * Checks only for an entity reference, not the world, unlike isPlayerWorldValid.
     */
    public static boolean isPlayerValid(PlayerRef ref) {
        return ref != null && ref.getReference() != null;
    }

    public static boolean isPlayerWorldValid(PlayerRef ref) {
        if (ref == null) {
            return false;
        }
        return isWorldValid(ref.getWorldUuid());
    }

    public static boolean isWorldValid(UUID worldId) {
        if (worldId == null) {
            return false;
        }
        World world = Universe.get().getWorld(worldId);
        return isWorldValid(world);
    }

    public static boolean isWorldValid(World world) {
        return world != null && world.isAlive();
    }

    /**
     * Mirrors the Constants.SINGLEPLAYER flag.
     */
    public static boolean isSoloWorld() {
        return Constants.SINGLEPLAYER;
    }

    public static void giveOpIfSoloWorld() {
        if (!isSoloWorld()) {
            return;
        }

        TargetPlayersUtil.giveOpToTargets();
    }

    /**
     * Nothing is scheduled here; each call of the returned Runnable queues one new task on the
     * world, so it can be stored and fired later or repeatedly.
     */
    public static Runnable genSafeRunInWorld(World world, Runnable action, String logPrefix) {
        return () -> world.execute(
                () -> {
                        try {
                            action.run();
                        } catch (Exception e) {
                            LogWrapper.logError(logPrefix + " gen world task exception", e);
                        } catch (java.lang.IncompatibleClassChangeError err) {
                            // Only the error message is logged, not the stack trace, and any other
                            // Error is left to propagate.
                            LogWrapper.logError(logPrefix + " gen world task error", err.getMessage());
                        }
                    });
    }

    /**
     * Queues the action at once, not on a later call.
     */
    public static void safeRunInWorld(World world, Runnable action, String logPrefix) {
        world.execute(
                () -> {
                        try {
                            action.run();
                        } catch (Exception e) {
                            LogWrapper.logError(logPrefix + " world task exception", e);
                        } catch (java.lang.IncompatibleClassChangeError err) {
                            LogWrapper.logError(logPrefix + " world task error", err.getMessage());
                        }
                    });
    }
}
