// Stand-in for the Hytale server API: the blocks of one section, read from its world.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class BlockSection {
    private static final ComponentType<ChunkStore, BlockSection> COMPONENT_TYPE = new ComponentType<>("BlockSection", () -> null);

    private final World world;

    public BlockSection(World world) {
        this.world = world;
    }

    public static ComponentType<ChunkStore, BlockSection> getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * The asset index of the block at these world coordinates.
     */
    public int get(int x, int y, int z) {
        return BlockType.getAssetMap().getIndex(world.getBlockType(x, y, z).getId());
    }
}
