// Stand-in for the Hytale server API: what the host hands a plug-in's constructor.
package com.hypixel.hytale.server.core.plugin;

public class JavaPluginInit {
    private final PluginManifest manifest;

    public JavaPluginInit(PluginManifest manifest) {
        this.manifest = manifest;
    }

    public PluginManifest getManifest() {
        return manifest;
    }
}
