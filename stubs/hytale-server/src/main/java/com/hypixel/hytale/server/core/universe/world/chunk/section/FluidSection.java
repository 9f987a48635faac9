// Stand-in for the Hytale server API: the fluids of one section, written to its world.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.asset.type.fluid.Fluid;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class FluidSection {
    private static final ComponentType<ChunkStore, FluidSection> COMPONENT_TYPE = new ComponentType<>("FluidSection", () -> null);

    private final World world;
    private final int originX;
    private final int originY;
    private final int originZ;

    public FluidSection(World world, int sectionX, int sectionY, int sectionZ) {
        this.world = world;
        this.originX = sectionX * ChunkUtil.SIZE;
        this.originY = sectionY * ChunkUtil.SIZE;
        this.originZ = sectionZ * ChunkUtil.SIZE;
    }

    public static ComponentType<ChunkStore, FluidSection> getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * index is a block index inside the section, as ChunkUtil.indexBlock gives it.
     */
    public void setFluid(int index, Fluid fluid, byte level) {
        world.setFluid(originX + (index & 31), originY + ((index >> 10) & 31), originZ + ((index >> 5) & 31), fluid, level);
    }
}
