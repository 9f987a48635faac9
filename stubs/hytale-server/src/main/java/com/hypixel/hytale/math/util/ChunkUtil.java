// Stand-in for the Hytale server API: chunk coordinates of 32-block chunks and sections.
package com.hypixel.hytale.math.util;

public final class ChunkUtil {
    public static final int SIZE = 32;

    private ChunkUtil() { }

    public static int chunkCoordinate(int block) {
        return block >> 5;
    }

    public static long indexChunk(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    /**
     * The index of a block inside its 32x32x32 section.
     */
    public static int indexBlock(int x, int y, int z) {
        return ((y & 31) << 10) | ((z & 31) << 5) | (x & 31);
    }
}
