// Stand-in for the Hytale server API: which blocks of a 32x320x32 chunk column tick.
package com.hypixel.hytale.server.core.universe.world.chunk;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

import java.util.BitSet;

public class BlockChunk {
    private static final ComponentType<ChunkStore, BlockChunk> COMPONENT_TYPE = new ComponentType<>("BlockChunk", () -> null);

    private final BitSet ticking = new BitSet();

    public static ComponentType<ChunkStore, BlockChunk> getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * x and z are inside the column (0..31), y is 0..319.
     */
    public synchronized void setTicking(int x, int y, int z, boolean value) {
        ticking.set(y * ChunkUtil.SIZE * ChunkUtil.SIZE + z * ChunkUtil.SIZE + x, value);
    }

    public synchronized int countTicking() {
        return ticking.cardinality();
    }
}
