// Stand-in for the Hytale server API: the server singleton with its scheduler and commands.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.server.core.command.system.CommandManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class HytaleServer {
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "server-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private static final HytaleServer INSTANCE = new HytaleServer();

    private final CommandManager commandManager = new CommandManager();

    private HytaleServer() { }

    public static HytaleServer get() {
        return INSTANCE;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }
}
