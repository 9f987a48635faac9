// Stand-in for the Hytale server API: the commands one plug-in registered.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.HytaleServer;

import java.util.ArrayList;
import java.util.List;

public class CommandRegistry {
    private final List<AbstractCommand> commands = new ArrayList<>();

    public void registerCommand(AbstractCommand command) {
        commands.add(command);
        HytaleServer.get().getCommandManager().register(command);
    }

    public void unregisterAll() {
        commands.forEach(HytaleServer.get().getCommandManager()::unregister);
        commands.clear();
    }
}
