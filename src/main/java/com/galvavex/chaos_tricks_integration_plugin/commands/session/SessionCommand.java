/*
 * Registers the chaos command, also reachable as chaos_session, bft and bft_session, for the
 * Creative permission group. Its start, stop, list and app subcommands manage the per-player
 * integration sessions.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.session;

import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public class SessionCommand extends AbstractCommandCollection {
    public SessionCommand() {
        super("chaos", "Manage your Chaos Tricks session.");
        setPermissionGroup(GameMode.Creative);
        addAliases("chaos_session");
        addAliases("bft");
        addAliases("bft_session");
        addSubCommand(new SessionStartCommand());
        addSubCommand(new SessionStopCommand());
        addSubCommand(new SessionListCommand());
        addSubCommand(new SessionAppCommand());
    }
}
