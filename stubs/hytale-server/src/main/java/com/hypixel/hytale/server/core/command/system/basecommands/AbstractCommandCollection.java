// Stand-in for the Hytale server API: a command that only holds subcommands.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

public abstract class AbstractCommandCollection extends AbstractCommand {
    protected AbstractCommandCollection(String name, String description) {
        super(name, description);
    }

    @Override
    protected void run(CommandContext context) {
        // a collection is never run itself: dispatch always picks a subcommand
    }
}
