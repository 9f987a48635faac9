/*
 * Subcommand notify of chaos_config, which stores whether effects show an on-screen notification.
 * This is a separate setting from the chat flag set by notify_chat. It reads a required boolean,
 * refuses in a singleplayer world, writes the shared setting and confirms the change to the
 * sender.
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

public class ConfigNotifyCommand extends AbstractWorldCommand {
    @Nonnull
    private final RequiredArg<Boolean> notifyArg =
            withRequiredArg("notify", "Set true if effects should show a screen notify", ArgTypes.BOOLEAN);

    public ConfigNotifyCommand() {
        super("notify", "Setup a screen notify");
    }

    @Override
    protected void execute(@Nonnull CommandContext context, @Nonnull World world, @Nonnull Store<EntityStore> store) {
        // Returning here skips both the write and the confirmation. The helper has already sent
        // the refusal message, so the previous showNotify value stays in place.
        if (ConfigCommand.wrongConfigUsageOnSingleplayer(context)) {
            return;
        }

        SettingsService.instance.dedicatedServerData.showNotify = notifyArg.get(context);

        ConfigCommand.sendConfigsChanged(context);
    }
}
