// Stand-in for the Hytale server API: whoever runs a command.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

import java.util.UUID;

public interface CommandSender {
    void sendMessage(Message message);

    String getDisplayName();

    UUID getUuid();

    boolean hasPermission(String permission);

    boolean hasPermission(String permission, boolean defaultValue);
}
