// Stand-in for the Hytale server API: one run of a command, with its sender and parsed arguments.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;

import java.util.Map;

public class CommandContext {
    private final CommandSender sender;
    private final Map<RequiredArg<?>, Object> values;

    public CommandContext(CommandSender sender, Map<RequiredArg<?>, Object> values) {
        this.sender = sender;
        this.values = values;
    }

    public CommandSender sender() {
        return sender;
    }

    public void sendMessage(Message message) {
        sender.sendMessage(message);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(RequiredArg<T> arg) {
        return (T) values.get(arg);
    }
}
