/*
 * Reads and writes single blocks through the world's chunk store, first resolving the chunk
 * section entity that contains the block coordinates and then reading components from it. Both
 * methods return an empty result (null or false) instead of throwing when that section reference
 * is missing or invalid or its components are absent.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.hypixel.hytale.assetstore.map.BlockTypeAssetMap;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.BlockOperations;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public final class WorldBlockUtil {
    private WorldBlockUtil() { }

    /**
     * Returns null when the section is missing or invalid or has no BlockSection component;
     * otherwise maps the block index stored in the section to its BlockType asset.
     */
    public static BlockType getBlockType(World world, int x, int y, int z) {
        ChunkStore chunkStore = world.getChunkStore();
        Ref<ChunkStore> sectionRef = chunkStore.getChunkSectionReferenceAtBlock(x, y, z);
        if (sectionRef != null && sectionRef.isValid()) {
            BlockSection section = chunkStore.getStore().getComponent(sectionRef, BlockSection.getComponentType());
            return section == null ? null : BlockType.getAssetMap().getAsset(section.get(x, y, z));
        } else {
            return null;
        }
    }

    public static boolean setBlock(World world, int x, int y, int z, String blockId, boolean updateNeighbors) {
        ChunkStore chunkStore = world.getChunkStore();
        Ref<ChunkStore> sectionRef = chunkStore.getChunkSectionReferenceAtBlock(x, y, z);
        if (sectionRef != null && sectionRef.isValid()) {
            BlockTypeAssetMap<String, BlockType> assets = BlockType.getAssetMap();
            // The string id is turned into an asset index and back into an asset; an unknown id
            // gives a null asset, which is logged and reported as false.
            int blockIndex = assets.getIndex(blockId);
            BlockType blockType = assets.getAsset(blockIndex);
            if (blockType == null) {
                LogWrapper.logError("Unknown block type: " + blockId);
                return false;
            } else {
                Store<ChunkStore> store = chunkStore.getStore();
                BlockSection section = store.getComponent(sectionRef, BlockSection.getComponentType());
                ChunkSection chunkSection = store.getComponent(sectionRef, ChunkSection.getComponentType());
                // Both components are required, because the neighbor update below takes the
                // ChunkSection and the BlockSection together.
                if (section != null && chunkSection != null) {
                    boolean changed = BlockOperations.setBlock(chunkStore, sectionRef, x, y, z, blockIndex, blockType, 0, 0, 0);
                    // The neighbor update runs whenever it is requested, even if setBlock reported
                    // no change; the returned value only reflects the set itself.
                    if (updateNeighbors) {
                        BlockOperations.updateBlockArea(chunkStore, chunkSection, section, x, y, z);
                    }

                    return changed;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}
