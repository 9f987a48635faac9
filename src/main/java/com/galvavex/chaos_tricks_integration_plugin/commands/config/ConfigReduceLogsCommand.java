/*
 * Subcommand reduce_logs of chaos_config, which stores whether the plugin should cut back its log
 * output. Like the other config subcommands, it guards against singleplayer worlds, copies a
 * required boolean into the shared dedicated-server settings and then confirms the change.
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

public class ConfigReduceLogsCommand extends AbstractWorldCommand {
    @Nonnull
    private final RequiredArg<Boolean> reduceLogsArg =
            withRequiredArg("reduce_logs", "Set false if the plugin should write more verbose logs.", ArgTypes.BOOLEAN);

    public ConfigReduceLogsCommand() {
        super("reduce_logs", "Allows to reduce verbose logs.");
    }

    @Override
    protected void execute(@Nonnull CommandContext context, @Nonnull World world, @Nonnull Store<EntityStore> store) {
        if (ConfigCommand.wrongConfigUsageOnSingleplayer(context)) {
            return;
        }

        // The flag means fewer logs when true. Passing false asks for more verbose output, as the
        // argument description says, so the meaning is the opposite of a "verbose" switch.
        SettingsService.instance.dedicatedServerData.reduceServerPluginLogs = reduceLogsArg.get(context);

        ConfigCommand.sendConfigsChanged(context);
    }
}
