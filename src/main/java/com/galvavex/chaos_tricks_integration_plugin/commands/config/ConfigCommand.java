/*
 * Groups the server configuration subcommands under chaos_config (alias bft_config) for the
 * Creative permission group, and supplies the two helpers they share. Each subcommand calls
 * wrongConfigUsageOnSingleplayer before changing anything and sendConfigsChanged afterwards. This
 * keeps the refusal and confirmation texts in one place, and each falls back to an English default
 * when no translation is found for its key.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.config;

import com.galvavex.chaos_tricks_integration_plugin.services.TransService;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

import javax.annotation.Nonnull;

public class ConfigCommand extends AbstractCommandCollection {
    public ConfigCommand() {
        super("chaos_config", "Manage your Chaos Tricks server integration configs.");
        setPermissionGroup(GameMode.Creative);
        addAliases("bft_config");
        addSubCommand(new ConfigAllPlayersCommand());
        addSubCommand(new ConfigNotifyChatCommand());
        addSubCommand(new ConfigNotifyCommand());
        addSubCommand(new ConfigReduceLogsCommand());
    }

    /**
     * Returns true after messaging the sender when WorldUtil reports a solo world, so callers must
     * stop on true. False means nothing was sent and the caller may go on to change the setting.
     */
    public static boolean wrongConfigUsageOnSingleplayer(@Nonnull CommandContext context) {
        if (WorldUtil.isSoloWorld()) {
            var defaultMsg = "Don't need to use a server configs for Singleplayer world. Change configs via the app Chaos Tricks app.";
            var trans = TransService.instance.getTransOrDefault("server_configs_singleplayer", defaultMsg);
            context.sendMessage(Message.raw(trans));
            return true;
        }
        return false;
    }

    public static void sendConfigsChanged(@Nonnull CommandContext context) {
        var defaultMsg = "Chaos Tricks configs have been changed.";
        var trans = TransService.instance.getTransOrDefault("server_configs_changed", defaultMsg);
        context.sendMessage(Message.raw(trans));
    }
}
