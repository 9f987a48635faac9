// Stand-in for the Hytale server API: a chunk column's ticking blocks and save flag.
package com.hypixel.hytale.server.core.universe.world.chunk;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WorldChunk {
    private static final ComponentType<ChunkStore, WorldChunk> COMPONENT_TYPE = new ComponentType<>("WorldChunk", () -> null);

    private final Set<List<Integer>> ticking = ConcurrentHashMap.newKeySet();
    private volatile boolean needsSaving;

    public static ComponentType<ChunkStore, WorldChunk> getComponentType() {
        return COMPONENT_TYPE;
    }

    public void setTicking(int x, int y, int z, boolean value) {
        if (value) {
            ticking.add(List.of(x, y, z));
        } else {
            ticking.remove(List.of(x, y, z));
        }
    }

    public boolean isTicking(Vector3i pos) {
        return ticking.contains(List.of(pos.x, pos.y, pos.z));
    }

    public void markNeedsSaving() {
        needsSaving = true;
    }

    public boolean needsSaving() {
        return needsSaving;
    }
}
