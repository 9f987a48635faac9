// Stand-in for the Hytale server API: a command failure that carries a message for the sender.
package com.hypixel.hytale.server.core.command.system.exceptions;

import com.hypixel.hytale.server.core.Message;

public class GeneralCommandException extends RuntimeException {
    public GeneralCommandException(Message message) {
        super(message.getAnsiMessage());
    }
}
