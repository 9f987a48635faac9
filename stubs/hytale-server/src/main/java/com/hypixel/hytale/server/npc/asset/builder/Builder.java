// Stand-in for the Hytale server API: the builder of one NPC role; every role listed in the
// stand-in's assets is spawnable, with the model asset of the same name.
package com.hypixel.hytale.server.npc.asset.builder;

import com.hypixel.hytale.server.spawning.ISpawnableWithModel;

public class Builder<T> implements ISpawnableWithModel {
    private final String name;

    public Builder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSpawnable() {
        return true;
    }

    @Override
    public String getSpawnModelName() {
        return name;
    }
}
