// Stand-in for the Hytale server API: something spawnable that has a model.
package com.hypixel.hytale.server.spawning;

public interface ISpawnableWithModel {
    String getSpawnModelName();
}
