// Stand-in for the Hytale server API: a command with aliases, subcommands and required arguments.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.SingleArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractCommand {
    private final String name;
    private final String description;
    private final List<String> aliases = new ArrayList<>();
    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();
    private GameMode permissionGroup;

    protected AbstractCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public GameMode getPermissionGroup() {
        return permissionGroup;
    }

    public void setPermissionGroup(GameMode permissionGroup) {
        this.permissionGroup = permissionGroup;
    }

    public void addAliases(String... names) {
        aliases.addAll(List.of(names));
    }

    public void addSubCommand(AbstractCommand command) {
        subCommands.put(command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(alias -> subCommands.put(alias.toLowerCase(Locale.ROOT), command));
    }

    protected <T> RequiredArg<T> withRequiredArg(String argName, String argDescription, SingleArgumentType<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(argName, argDescription, type);
        requiredArgs.add(arg);
        return arg;
    }

    /**
     * Walks the subcommands by the next word, then fills the required arguments in order.
     */
    void dispatch(CommandSender sender, String[] words, int from) {
        if (!subCommands.isEmpty()) {
            if (from >= words.length) {
                sender.sendMessage(Message.raw("Usage: /" + name + " <" + String.join("|", subCommands.keySet()) + ">"));
                return;
            }
            AbstractCommand sub = subCommands.get(words[from].toLowerCase(Locale.ROOT));
            if (sub == null) {
                sender.sendMessage(Message.raw("Unknown subcommand: " + words[from]));
                return;
            }
            sub.dispatch(sender, words, from + 1);
            return;
        }

        Map<RequiredArg<?>, Object> values = new HashMap<>();
        for (int i = 0; i < requiredArgs.size(); i++) {
            RequiredArg<?> arg = requiredArgs.get(i);
            if (from + i >= words.length) {
                sender.sendMessage(Message.raw("Missing argument: " + arg.getName()));
                return;
            }
            ParseResult result = new ParseResult();
            Object value = arg.getType().parse(words[from + i], result);
            if (result.failed()) {
                result.sendMessages(sender);
                return;
            }
            values.put(arg, value);
        }
        run(new CommandContext(sender, values));
    }

    /**
     * Each base class calls its own execute from here.
     */
    protected abstract void run(CommandContext context);
}
