// Stand-in for the Hytale server API: a plug-in's manifest.json.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.annotations.SerializedName;

public class PluginManifest {
    @SerializedName("Group")
    private String group;
    @SerializedName("Name")
    private String name;
    @SerializedName("Version")
    private String version;
    @SerializedName("Main")
    private String main;
    @SerializedName("IncludesAssetPack")
    private boolean includesAssetPack;

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public boolean includesAssetPack() {
        return includesAssetPack;
    }
}
