/*
 * Subcommand target_all of chaos_config, which stores whether effects should target all players,
 * taken from a required boolean argument. It refuses to run in a singleplayer world, writes the
 * value into the shared dedicated-server settings and then confirms the change to the sender.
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

public class ConfigAllPlayersCommand extends AbstractWorldCommand {
    @Nonnull
    private final RequiredArg<Boolean> targetAllArg =
            withRequiredArg("target_all", "Set true if effects should be applied to all players", ArgTypes.BOOLEAN);

    public ConfigAllPlayersCommand() {
        super("target_all", "Setup effect targets (all players or single)");
    }

    @Override
    protected void execute(@Nonnull CommandContext context, @Nonnull World world, @Nonnull Store<EntityStore> store) {
        // This must come first. On true the helper has already told the sender why the command is
        // refused, so returning here leaves the setting untouched and sends no confirmation.
        if (ConfigCommand.wrongConfigUsageOnSingleplayer(context)) {
            return;
        }

        SettingsService.instance.dedicatedServerData.targetAllPlayers = targetAllArg.get(context);

        ConfigCommand.sendConfigsChanged(context);
    }
}
