/*
 * Toggles a debug flag in the shared dedicated-server settings and tells the sender which mode is
 * now active. It is registered as chaos_debug and limited to the Creative permission group. Unlike
 * the config subcommands, it runs without a singleplayer check.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands;

import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractWorldCommand;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class Debug extends AbstractWorldCommand {
    public Debug() {
        super("chaos_debug", "Never use it if you are a user. It needs only for testing purposes by devs.");
        setPermissionGroup(GameMode.Creative);
    }

    @Override
    protected void execute(@Nonnull CommandContext context, @Nonnull World world, @Nonnull Store<EntityStore> store) {
        // The flag flips on every call, so running the command twice returns to the starting mode.
        // The message below reads the value after the flip: false becomes true and reports test
        // mode.
        SettingsService.instance.dedicatedServerData.useDebugServer = !SettingsService.instance.dedicatedServerData.useDebugServer;

        var msg = SettingsService.instance.dedicatedServerData.useDebugServer
                ? "Chaos Tricks: test mode is enabled"
                : "Chaos Tricks: production mode is enabled";
        context.sendMessage(Message.raw(msg));
    }
}
