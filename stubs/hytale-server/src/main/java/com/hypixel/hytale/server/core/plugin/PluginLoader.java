// Stand-in for the Hytale server: the host's part in loading a plug-in. It reads manifest.json
// from the plug-in's class loader, creates its Main class and runs its lifecycle.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class PluginLoader {
    private PluginLoader() { }

    public static JavaPlugin load(ClassLoader loader) throws Exception {
        var stream = loader.getResourceAsStream("manifest.json");
        if (stream == null) {
            throw new IllegalArgumentException("the plug-in has no manifest.json");
        }
        PluginManifest manifest;
        try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            manifest = new Gson().fromJson(reader, PluginManifest.class);
        }
        Class<?> main = Class.forName(manifest.getMain(), true, loader);
        return (JavaPlugin) main.getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(manifest));
    }

    public static void enable(JavaPlugin plugin) {
        plugin.setup();
        plugin.start();
    }

    /**
     * Stops the plug-in's tasks and takes back its commands and listeners.
     */
    public static void disable(JavaPlugin plugin) {
        plugin.shutdown();
        plugin.getTaskRegistry().cancelAll();
        plugin.getEventRegistry().unregisterAll();
        plugin.getCommandRegistry().unregisterAll();
    }
}
