// Stand-in for the Hytale server API: finds the command a typed line names and runs it.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.standin.Output;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandManager {
    private final Map<String, AbstractCommand> commands = new ConcurrentHashMap<>();

    public void register(AbstractCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
    }

    public void unregister(AbstractCommand command) {
        commands.values().removeIf(registered -> registered == command);
    }

    /**
     * A line that names no registered command stands for one of the game's own commands, which
     * the stand-in does not have: it is printed as the sender ran it.
     */
    public void handleCommand(CommandSender sender, String line) {
        String text = line.trim();
        if (text.startsWith("/")) {
            text = text.substring(1);
        }
        String[] words = text.split("\\s+");
        AbstractCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            String who = sender.getDisplayName() == null || sender.getDisplayName().isEmpty() ? "console" : sender.getDisplayName();
            Output.print("[command " + who + "] " + text);
            return;
        }
        command.dispatch(sender, words, 1);
    }
}
