/*
 * Sends command strings to the server's command manager, either under a built-in sender or under a
 * given player. Both paths trim the command and skip null or blank input with a warning.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.UUID;

import javax.annotation.Nonnull;

public abstract class ConsoleCommandExecutor {
    public static void run(String command) {
        if (command == null) {
            LogWrapper.logWarn("CommandExecutor error, got null command");
            return;
        }

        var cmd = command.trim();

        if (cmd.isEmpty()) {
            LogWrapper.logWarn("CommandExecutor error, got empty command");
            return;
        }

        // The anonymous sender discards replies, reports an empty name and a null UUID, and
        // answers true to every permission check the command makes.
        HytaleServer.get().getCommandManager().handleCommand(new CommandSender() {
            @Override
            public void sendMessage(@Nonnull Message message) {

            }

            @Override
            public String getDisplayName() {
                return "";
            }

            @Override
            public UUID getUuid() {
                return null;
            }

            @Override
            public boolean hasPermission(@Nonnull String permission) {
                return true;
            }

            @Override
            public boolean hasPermission(@Nonnull String permission, boolean defaultValue) {
                return true;
            }
        }, cmd);
    }

    /**
     * runs the command with the given player as sender
     */
    public static void runUsingPlayerSender(PlayerRef player, String command) {
        if (command == null) {
            LogWrapper.logWarn("runUsingPlayerSender error, got null command");
            return;
        }

        var cmd = command.trim();

        if (cmd.isEmpty()) {
            LogWrapper.logWarn("runUsingPlayerSender error, got empty command");
            return;
        }

        // The PlayerRef itself is passed as the sender, so the command runs under that player's
        // identity rather than the built-in sender used by run.
        HytaleServer.get().getCommandManager().handleCommand(player, cmd);
    }
}
