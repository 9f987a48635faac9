// Stand-in for the Hytale server API: a world of flat ground (solid below y 64, Empty above). It
// holds blocks, fluids and entities, runs execute() tasks and its ticks on its own thread, and
// lets entities that stand in the air fall one block a tick.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.fluid.Fluid;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.standin.Output;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class World implements Executor {
    public static final int TICKS_PER_SECOND = 20;
    public static final int GROUND_Y = 64;
    private static final String GROUND_BLOCK = "Rock_Stone";

    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final ScheduledExecutorService thread;
    private volatile Thread worldThread;
    private volatile boolean alive = true;
    private final AtomicLong tick = new AtomicLong();
    private final EntityStore entityStore;
    private final ChunkStore chunkStore;
    private final WorldConfig worldConfig = new WorldConfig();
    private final Map<Long, BlockType> blocks = new ConcurrentHashMap<>();
    private final Map<Long, Fluid> fluids = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
        this.thread = Executors.newSingleThreadScheduledExecutor(r -> {
            worldThread = new Thread(r, "world-" + name);
            worldThread.setDaemon(true);
            return worldThread;
        });
        this.entityStore = new EntityStore(this);
        this.chunkStore = new ChunkStore(this);
        long period = 1000 / TICKS_PER_SECOND;
        thread.scheduleAtFixedRate(() -> runSafe(this::tick), period, period, TimeUnit.MILLISECONDS);
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean isAlive() {
        return alive;
    }

    public long getTick() {
        return tick.get();
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public ChunkStore getChunkStore() {
        return chunkStore;
    }

    public WorldConfig getWorldConfig() {
        return worldConfig;
    }

    public Vector3d getSpawnPoint() {
        return new Vector3d(0.5, GROUND_Y, 0.5);
    }

    @Override
    public void execute(Runnable task) {
        thread.execute(() -> runSafe(task));
    }

    public boolean isInThread() {
        return Thread.currentThread() == worldThread;
    }

    /**
     * Runs the task now when already on this world's thread, else queues it.
     */
    public void runInThread(Runnable task) {
        if (isInThread()) {
            task.run();
        } else {
            execute(task);
        }
    }

    private void runSafe(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            Output.print("[world " + name + "] task failed: " + e);
        }
    }

    public BlockType getBlockType(int x, int y, int z) {
        BlockType block = blocks.get(key(x, y, z));
        if (block != null) {
            return block;
        }
        return y >= 0 && y < GROUND_Y ? BlockType.getAssetMap().getAsset(GROUND_BLOCK) : BlockType.EMPTY;
    }

    public boolean isSolid(int x, int y, int z) {
        return getBlockType(x, y, z) != BlockType.EMPTY;
    }

    /**
     * Returns whether the block changed. An unknown id changes nothing.
     */
    public boolean setBlock(int x, int y, int z, String blockId) {
        BlockType block = BlockType.getAssetMap().getAsset(blockId);
        if (block == null) {
            Output.print("[block " + name + "] unknown block type " + blockId);
            return false;
        }
        if (getBlockType(x, y, z) == block) {
            return false;
        }
        blocks.put(key(x, y, z), block);
        Output.print("[block " + name + "] " + x + " " + y + " " + z + " " + blockId);
        return true;
    }

    /**
     * The stand-in has no neighbour rules, so an update changes nothing.
     */
    public void performBlockUpdate(int x, int y, int z, boolean updateNeighbors) {
    }

    public Fluid getFluid(int x, int y, int z) {
        return fluids.get(key(x, y, z));
    }

    public void setFluid(int x, int y, int z, Fluid fluid, int level) {
        fluids.put(key(x, y, z), fluid);
        Output.print("[fluid " + name + "] " + x + " " + y + " " + z + " " + fluid.getId() + " level " + level);
    }

    public void sendMessage(Message message) {
        Output.print("[world " + name + "] " + message.getAnsiMessage());
    }

    public void shutdown() {
        alive = false;
        thread.shutdownNow();
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private void tick() {
        tick.incrementAndGet();
        Store<EntityStore> store = entityStore.getStore();
        for (Ref<EntityStore> ref : store.getEntities()) {
            if (store.getComponent(ref, NPCEntity.getComponentType()) != null) {
                fall(store, ref);
            }
        }
    }

    /**
     * Moves an NPC down one block a tick until it stands on a solid block, then reports onGround.
     */
    private void fall(Store<EntityStore> store, Ref<EntityStore> ref) {
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        MovementStatesComponent movement = store.getComponent(ref, MovementStatesComponent.getComponentType());
        if (transform == null || movement == null) {
            return;
        }
        Vector3d pos = transform.getPosition();
        int x = (int) Math.floor(pos.x);
        int z = (int) Math.floor(pos.z);
        if (isSolid(x, (int) Math.floor(pos.y - 0.01), z)) {
            if (!movement.getMovementStates().onGround) {
                movement.getMovementStates().onGround = true;
                Output.print("[npc " + name + "] " + EntityStore.label(ref) + " landed at " + pos);
            }
            return;
        }
        movement.getMovementStates().onGround = false;
        pos.y -= 1;
        if (isSolid(x, (int) Math.floor(pos.y), z)) {
            pos.y = Math.floor(pos.y) + 1;
        }
    }
}
