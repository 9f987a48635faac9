// Stand-in for the Hytale server API: the base class of a plug-in. The host calls setup(),
// start() and shutdown() in that order, through PluginLoader.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.EventRegistry;
import com.hypixel.hytale.server.core.task.TaskRegistry;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();
    private final TaskRegistry taskRegistry = new TaskRegistry();

    public JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    public String getName() {
        return init.getManifest().getName();
    }

    public PluginManifest getManifest() {
        return init.getManifest();
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    public TaskRegistry getTaskRegistry() {
        return taskRegistry;
    }

    protected void setup() {
    }

    protected void start() {
    }

    protected void shutdown() {
    }
}
