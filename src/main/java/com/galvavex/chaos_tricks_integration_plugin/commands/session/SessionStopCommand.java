/*
 * Handles the stop subcommand for a player. The command framework calls execute with the caller's
 * store, entity ref, PlayerRef and world. The command echoes the attempt to the caller, then asks
 * the shared EventServerReader to drop the session stored under that player's UUID.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.session;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

/**
 * Subcommand stop ends the calling player's integration session.
 */
public class SessionStopCommand extends AbstractPlayerCommand {
    public SessionStopCommand() {
        super("stop", "Stop integration session for the player");
    }

    @Override
    protected void execute(
            @Nonnull CommandContext context,
            @Nonnull Store<EntityStore> store,
            @Nonnull Ref<EntityStore> ref,
            @Nonnull PlayerRef playerRef,
            @Nonnull World world
    ) {
        // The echo is sent before removeSession runs and does not depend on it, so it appears
        // whether or not the player had a session.
        context.sendMessage(Message.raw("try to stop session for " + playerRef.getUsername()));
        // The session is keyed by the player's UUID, as in SessionStartCommand.
        EventServerReader.instance.removeSession(playerRef.getUuid());
    }
}
