// Stand-in for the Hytale server API: names one NPC role by its index.
package com.hypixel.hytale.server.npc.asset.builder;

public class BuilderInfo {
    private final int index;
    private final String keyName;

    public BuilderInfo(int index, String keyName) {
        this.index = index;
        this.keyName = keyName;
    }

    public int getIndex() {
        return index;
    }

    public String getKeyName() {
        return keyName;
    }
}
