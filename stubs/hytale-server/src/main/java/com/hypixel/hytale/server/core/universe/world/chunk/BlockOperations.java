// Stand-in for the Hytale server API: block writes through the chunk store.
package com.hypixel.hytale.server.core.universe.world.chunk;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public final class BlockOperations {
    private BlockOperations() { }

    public static boolean setBlock(ChunkStore chunkStore, Ref<ChunkStore> sectionRef, int x, int y, int z,
                                   int blockIndex, BlockType blockType, int rotation, int filler, int settings) {
        return chunkStore.getWorld().setBlock(x, y, z, blockType.getId());
    }

    /**
     * The stand-in has no neighbour rules, so an update changes nothing.
     */
    public static void updateBlockArea(ChunkStore chunkStore, ChunkSection chunkSection, BlockSection section,
                                       int x, int y, int z) {
    }
}
