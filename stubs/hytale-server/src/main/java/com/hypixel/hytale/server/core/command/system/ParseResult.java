// Stand-in for the Hytale server API: collects the errors of parsing an argument.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ParseResult {
    private final List<Message> errors = new ArrayList<>();

    public void fail(Message message) {
        errors.add(message);
    }

    public boolean failed() {
        return !errors.isEmpty();
    }

    public void sendMessages(CommandSender sender) {
        errors.forEach(sender::sendMessage);
    }

    @Override
    public String toString() {
        return errors.stream().map(Message::getAnsiMessage).collect(Collectors.joining("; "));
    }
}
