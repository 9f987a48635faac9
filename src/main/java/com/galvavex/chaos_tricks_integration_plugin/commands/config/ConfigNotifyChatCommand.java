/*
 * Subcommand notify_chat of chaos_config, which stores a required boolean in the shared
 * dedicated-server settings that says whether effects send a chat notification. It follows the
 * same order as the other config subcommands: singleplayer guard, then the write, then the
 * confirmation.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.config;

import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractWorldCommand;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class ConfigNotifyChatCommand extends AbstractWorldCommand {
    @Nonnull
    private final RequiredArg<Boolean> notifyArg =
            withRequiredArg("notify_chat", "Set true if effects should send a chat notify", ArgTypes.BOOLEAN);

    public ConfigNotifyChatCommand() {
        super("notify_chat", "Setup chat notify");
    }

    @Override
    protected void execute(@Nonnull CommandContext context, @Nonnull World world, @Nonnull Store<EntityStore> store) {
        if (ConfigCommand.wrongConfigUsageOnSingleplayer(context)) {
            return;
        }

        // The argument is required, so the stored value comes straight from the parsed command.
        // The confirmation below is sent only after this assignment and never in a singleplayer
        // world.
        SettingsService.instance.dedicatedServerData.sendNotifyInChat = notifyArg.get(context);

        ConfigCommand.sendConfigsChanged(context);
    }
}
