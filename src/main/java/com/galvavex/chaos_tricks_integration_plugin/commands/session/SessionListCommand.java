/*
 * Subcommand list under chaos, which reports which players have an active integration session, as
 * returned by EventServerReader. With no sessions it sends a single translated notice. Otherwise
 * it sends one message: a translated heading followed by the usernames, one per line.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.session;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.galvavex.chaos_tricks_integration_plugin.services.TransService;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class SessionListCommand extends AbstractPlayerCommand {
    public SessionListCommand() {
        super("list", "Print active sessions");
    }

    @Override
    protected void execute(
            @Nonnull CommandContext context,
            @Nonnull Store<EntityStore> store,
            @Nonnull Ref<EntityStore> ref,
            @Nonnull PlayerRef playerRef,
            @Nonnull World world
    ) {
        var players = EventServerReader.instance.getSessionList();

        if (players.isEmpty()) {
            var defaultMsg = "No one players with Chaos Tricks integration";
            var trans = TransService.instance.getTransOrDefault("server_integration_list_no_one", defaultMsg);
            context.sendMessage(Message.raw(trans));
            return;
        }

        var defaultMsg = "Chaos Tricks integration is activated for players:\n";
        var trans = TransService.instance.getTransOrDefault("server_integration_list", defaultMsg);

        // A newline is added only between entries, so players A and B produce A, a newline, then
        // B, with nothing after the last name.
        StringBuilder sb = new StringBuilder();
        for (var p : players) {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(p.getUsername());
        }

        // The heading is joined to the names directly, so the line break before the first name
        // must come from the heading text. The default heading ends with a newline; a translation
        // without one puts the first name on the heading line.
        context.sendMessage(Message.raw(trans + sb));
    }
}
