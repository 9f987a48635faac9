// Stand-in for the Hytale server API: the chunk columns and 32-block sections of one world, as
// entities whose components read and write the world's blocks and fluids.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.BlockChunk;
import com.hypixel.hytale.server.core.universe.world.chunk.WorldChunk;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.FluidSection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class ChunkStore {
    public static final int HEIGHT = 320;

    private final World world;
    private final Store<ChunkStore> store;
    private final Map<Long, Ref<ChunkStore>> columns = new ConcurrentHashMap<>();
    private final Map<List<Integer>, Ref<ChunkStore>> sections = new ConcurrentHashMap<>();

    public ChunkStore(World world) {
        this.world = world;
        this.store = new Store<>(this, world::isInThread);
    }

    public World getWorld() {
        return world;
    }

    public Store<ChunkStore> getStore() {
        return store;
    }

    public Ref<ChunkStore> getChunkReference(long chunkIndex) {
        return columns.computeIfAbsent(chunkIndex, index -> {
            Ref<ChunkStore> ref = store.addEntity();
            store.putComponent(ref, WorldChunk.getComponentType(), new WorldChunk());
            store.putComponent(ref, BlockChunk.getComponentType(), new BlockChunk());
            return ref;
        });
    }

    /**
     * Null above or below the world's height.
     */
    public Ref<ChunkStore> getChunkSectionReferenceAtBlock(int x, int y, int z) {
        if (y < 0 || y >= HEIGHT) {
            return null;
        }
        return section(ChunkUtil.chunkCoordinate(x), ChunkUtil.chunkCoordinate(y), ChunkUtil.chunkCoordinate(z));
    }

    public CompletableFuture<Ref<ChunkStore>> getChunkSectionReferenceAsync(int sectionX, int sectionY, int sectionZ) {
        return CompletableFuture.completedFuture(section(sectionX, sectionY, sectionZ));
    }

    private Ref<ChunkStore> section(int sectionX, int sectionY, int sectionZ) {
        return sections.computeIfAbsent(List.of(sectionX, sectionY, sectionZ), key -> {
            Ref<ChunkStore> column = getChunkReference(ChunkUtil.indexChunk(sectionX, sectionZ));
            Ref<ChunkStore> ref = store.addEntity();
            store.putComponent(ref, BlockSection.getComponentType(), new BlockSection(world));
            store.putComponent(ref, ChunkSection.getComponentType(), new ChunkSection(column));
            store.putComponent(ref, FluidSection.getComponentType(), new FluidSection(world, sectionX, sectionY, sectionZ));
            return ref;
        });
    }
}
