/*
 * Sends chat messages, parse errors and console commands to the players picked by the configured
 * target setting, or runs custom actions for them, and grants or checks op through the
 * "hytale:Admin" permission group. getTargets reads the setting on every call: "*" selects every
 * online player, and any other value selects at most one player whose username matches it
 * case-insensitively. Each public fan-out method rejects a null argument, checks each PlayerRef,
 * then passes the work to executeForPlayer, which schedules it on that player's world with
 * world.execute instead of running it at once. Failures are logged per player, so one bad player
 * does not stop delivery to the rest.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.command.system.ParseResult;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

public abstract class TargetPlayersUtil {
    public static final String allPlayers = "*";

    /**
     * Does nothing unless the settings enable chat errors, and then always goes through target
     * selection, never the forced broadcast.
     */
    public static void sendChatErrorMessageToTargetsBySettings(Message msg) {
        if (SettingsService.instance.getSendErrorsInChat()) {
            sendChatMessageToTargets(msg,false);
        }
    }

    /**
     * With forceSendToAll set, the target setting is ignored and the message is broadcast once
     * through the Universe, with no per-player validity checks or world scheduling.
     */
    public static void sendChatMessageToTargets(Message msg, boolean forceSendToAll) {
        if (msg == null) {
            LogWrapper.logError("TargetPlayersUtil sendChatMessageToTargets error null msg");
            return;
        }

        if (forceSendToAll) {
            Universe.get().sendMessage(msg);
            return;
        }

        for (PlayerRef p : getTargets()) {
            try {
                assertPlayerRef(p);
                sendChatMessageToPlayer(p, msg);
            } catch (Exception e) {
                LogWrapper.logError("TargetPlayersUtil sendChatMessageToTargets exception", e);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("TargetPlayersUtil sendChatMessageToTargets error", err.getMessage());
            }
        }
    }
    private static void sendChatMessageToPlayer(PlayerRef p, Message msg) throws Exception {
        executeForPlayer(p, (world, ref) -> {
            p.sendMessage(msg);
        });
    }

    public static void sendChatMessageToTargetsWithoutOp(Message msg) {
        if (msg == null) {
            LogWrapper.logError("TargetPlayersUtil sendChatMessageToTargetsWithoutOp error null msg");
            return;
        }

        for (PlayerRef p : getTargets()) {
            try {
                assertPlayerRef(p);
                sendChatMessageToPlayerWithoutOp(p, msg);
            } catch (Exception e) {
                LogWrapper.logError("TargetPlayersUtil sendChatMessageToTargetsWithoutOp exception", e);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("TargetPlayersUtil sendChatMessageToTargetsWithoutOp error", err.getMessage());
            }
        }
    }
    /**
     * The op check runs inside the scheduled world task, so op status at run time, not at call
     * time, decides whether the message is sent.
     */
    private static void sendChatMessageToPlayerWithoutOp(PlayerRef p, Message msg) throws Exception {
        executeForPlayer(p, (world, ref) -> {
            if (!playerHasOp(p.getUuid())) {
                p.sendMessage(msg);
            }
        });
    }

    public static void sendChatErrorMessageToTargetsBySettings(ParseResult result) {
        if (SettingsService.instance.getSendErrorsInChat()) {
            sendChatErrorMessageToTargets(result);
        }
    }
    /**
     * Forwards the ParseResult's own messages to each target, using that player's command sender
     * as the recipient.
     */
    public static void sendChatErrorMessageToTargets(ParseResult result) {
        if (result == null) {
            LogWrapper.logError("TargetPlayersUtil sendChatErrorMessageToTargets error null result");
            return;
        }

        for (PlayerRef p : getTargets()) {
            try {
                assertPlayerRef(p);
                sendErrorMessageToPlayer(p, result);
            } catch (Exception e) {
                LogWrapper.logError("TargetPlayersUtil sendChatErrorMessageToTargets exception", e);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("TargetPlayersUtil sendChatErrorMessageToTargets error", err.getMessage());
            }
        }
    }
    /**
     * The sender is resolved before scheduling; a null sender throws here, so the caller's catch
     * logs it and moves on to the next player.
     */
    private static void sendErrorMessageToPlayer(PlayerRef p, ParseResult result) throws Exception {
        CommandSender sender = WorldUtil.getPlayerSender(p);
        if (sender == null) {
            throw new NullPointerException("WorldUtil.getPlayerSender return null");
        }
        executeForPlayer(p, (world, ref) -> {
            result.sendMessages(sender);
        });
    }

    public static void sendConsoleCommandToTargets(String cmd) {
        if (cmd == null) {
            LogWrapper.logError("TargetPlayersUtil sendConsoleCommandToTargets error null cmd");
            return;
        }

        for (PlayerRef p : getTargets()) {
            try {
                assertPlayerRef(p);
                sendConsoleCommandToPlayer(p, cmd);
            } catch (Exception e) {
                LogWrapper.logError("TargetPlayersUtil sendConsoleCommandToTargets exception", e);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("TargetPlayersUtil sendConsoleCommandToTargets error", err.getMessage());
            }
        }
    }
    /**
     * The command runs as the player, inside that player's world task.
     */
    private static void sendConsoleCommandToPlayer(PlayerRef p, String cmd) throws Exception {
        executeForPlayer(p, (world, ref) -> {
            ConsoleCommandExecutor.runUsingPlayerSender(p, cmd);
        });
    }

    /**
     * The action receives the player's world and the PlayerRef, and runs later on that world, once
     * per valid target.
     */
    public static void executeForTargets(BiConsumer<World, PlayerRef> action) {
        if (action == null) {
            LogWrapper.logError("TargetPlayersUtil executeForTargets error null action");
            return;
        }

        for (PlayerRef p : getTargets()) {
            try {
                assertPlayerRef(p);
                executeForPlayer(p, action);
            } catch (Exception e) {
                LogWrapper.logError("TargetPlayersUtil executeForTargets exception", e);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("TargetPlayersUtil executeForTargets error", err.getMessage());
            }
        }
    }
    /**
     * The world must pass assertWorld before anything is scheduled; exceptions thrown inside the
     * task are caught and logged here, because by then the caller's try block has already
     * returned.
     */
    private static void executeForPlayer(PlayerRef p, BiConsumer<World, PlayerRef> action) throws Exception {
        World world = WorldUtil.getPlayerWorld(p);
        WorldUtil.assertWorld(world);

        world.execute(() -> {
            try {
                action.accept(world, p);
            } catch (Exception e) {
                LogWrapper.logError("executeForPlayer exception", e);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("executeForPlayer error", err.getMessage());
            }
        });
    }

    /**
     * Throws a checked Exception so the caller's catch skips this player instead of scheduling
     * work for a missing or invalid ref.
     */
    private static void assertPlayerRef(PlayerRef p) throws Exception {
        if (p == null || !p.isValid()) {
            throw new Exception("PlayerRef is null or invalid");
        }
    }

    /**
     * Returns a new list on every call, so callers may modify it. For example, the setting "Steve"
     * selects an online "steve"; if several names match, only the first in the collection's
     * iteration order is kept, and with no match the list is empty.
     */
    public static List<PlayerRef> getTargets() {
        Collection<PlayerRef> players = Universe.get().getPlayers();
        String target = SettingsService.instance.getPlayers();
        if (target.equals(allPlayers)) {
            return new ArrayList<>(players);
        }

        for (PlayerRef p : players) {
            if (isNicknamesEquals(p.getUsername(), target)) {
                ArrayList<PlayerRef> arr = new ArrayList<>();
                arr.add(p);
                return arr;
            }
        }

        return new ArrayList<>();
    }

    /**
     * A null setting gives false; "*" only matches a player whose username is literally "*".
     */
    public static boolean isPlayerTargetByNickname(String playerNickname) {
        return isNicknamesEquals(playerNickname, SettingsService.instance.getPlayers());
    }

    private static boolean isNicknamesEquals(String playerNickname, String targetNickname) {
        return targetNickname != null && targetNickname.equalsIgnoreCase(playerNickname);
    }

    /**
     * A null id yields false rather than an error; op means membership in the "hytale:Admin"
     * group.
     */
    public static boolean playerHasOp(UUID id) {
        if (id == null) {
            return false;
        }

        PermissionsModule permissions = PermissionsModule.get();
        return permissions.getGroupsForUser(id).contains("hytale:Admin");
    }

    /**
     * Acts only when exactly one player is targeted. With "*" and two players online the size is 2
     * and nothing happens; with "*" and one player online that player is given op.
     */
    public static void giveOpToTargets() {
        List<PlayerRef> targets = getTargets();
        if (targets.size() != 1) {
            return;
        }

        giveOpToPlayer(targets.get(0));
    }

    /**
     * A null ref is ignored; the attempt is logged before the group is added, so the log line does
     * not confirm success.
     */
    public static void giveOpToPlayer(PlayerRef p) {
        if (p == null) {
            return;
        }

        UUID id = p.getUuid();

        LogWrapper.logInfo("try to give op to " + id);

        PermissionsModule permissions = PermissionsModule.get();
        permissions.addUserToGroup(id, "hytale:Admin");
    }
}
