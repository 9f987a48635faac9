/*
 * Turns the ground under targeted players into lava until an end time passes. A single daemon
 * thread ticks every 100 ms and hands each enabled player to that player's world thread. There,
 * processPlayer compares the player's footing with the per-player state: each new footing block
 * becomes cracked rock and turns to lava a second later, with a one-in-ten chance of an explosion.
 * Standing on one block for 60 world ticks floods the 3x3 area around it. Lava goes through a
 * delay queue that each tick drains and groups by world and chunk section before the world thread
 * applies it. start must be called before anything happens, and stop shuts the executor down for
 * good.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.lava_stand;

import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.fluid.Fluid;
import com.hypixel.hytale.server.core.entity.ExplosionConfig;
import com.hypixel.hytale.server.core.entity.ExplosionUtils;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.task.TaskRegistry;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.WorldChunk;
import com.hypixel.hytale.server.core.universe.world.chunk.section.ChunkSection;
import com.hypixel.hytale.server.core.universe.world.chunk.section.FluidSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LavaStandManager {
    private static final String DEFAULT_LAVA_FLUID = "Fluid_Lava";
    private static final String FALLBACK_LAVA_FLUID = "Lava";
    private static final String CRACKED_BLOCK = "Rock_Volcanic_Cracked_Lava";
    private static final String EMPTY_BLOCK = "Empty";
    private static final String[] IGNORED_BLOCK_PREFIXES = {"Plant_"};
    /**
     * Lowered from the feet so that a player standing exactly on a block top at y = 64.0 maps to
     * floor(63.99) = 63, the block underneath rather than the air above.
     */
    private static final double FOOTING_EPSILON = 0.01D;
    private static final double EXPLOSION_HEIGHT_OFFSET = 1.2D;
    /**
     * Counted in world ticks from world.getTick(), not in scheduler ticks or milliseconds.
     */
    private static final long STAND_TICKS = 60L;
    private static final long LAVA_DELAY_MS = 1000L;
    /**
     * One second in nanoseconds, 1,000,000,000, matching the System.nanoTime clock that LavaTask
     * compares against.
     */
    private static final long LAVA_DELAY_NANOS = LAVA_DELAY_MS * 1_000_000L;
    private static final long TICK_INTERVAL_IN_MS = 100L;
    /**
     * Inclusive block height range; players and lava tasks outside it are skipped.
     */
    private static final int MIN_Y = 0;
    private static final int MAX_Y = 319;
    private static final int FALLBACK_SCAN_DEPTH = 3;
    /**
     * maybeExplode explodes only when nextInt(10) returns 0, a one-in-ten chance.
     */
    private static final int EXPLOSION_CHANCE = 10;
    /**
     * Caps how many due tasks one tick polls; the rest stay queued for later ticks.
     */
    private static final int MAX_LAVA_DRAIN_PER_TICK = 512;
    /**
     * Shared by every section callback of one applyLavaTasks batch, so it limits explosions per
     * world batch, not per section.
     */
    private static final int MAX_EXPLOSIONS_PER_TICK = 8;
    private final TaskRegistry taskRegistry;
    private final ScheduledExecutorService scheduler;
    /**
     * Guarded by locker; null means not started.
     */
    private ScheduledFuture<?> tickFuture;
    private final Set<UUID> enabledPlayers;
    /**
     * Per-player movement tracking, written from world threads; a missing entry makes the next
     * processPlayer treat the player as new.
     */
    private final ConcurrentHashMap<UUID, StandState> states;
    private final DelayQueue<LavaTask> lavaQueue;
    private final ReentrantLock locker;
    /**
     * Epoch milliseconds, starting at 0, so players added without a call to setFinishTime are all
     * dropped by the first tick that sees them.
     */
    private long finishTime;

    private static final ExplosionConfig EXPLOSION_CONFIG = new LavaExplosionConfig();

    public LavaStandManager(TaskRegistry taskRegistry) {
        this.taskRegistry = taskRegistry;
        this.enabledPlayers = ConcurrentHashMap.newKeySet();
        this.states = new ConcurrentHashMap<>();
        this.lavaQueue = new DelayQueue<>();
        // One daemon thread runs every tick in order and does not keep the process alive.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "lava-stand");
            thread.setDaemon(true);
            return thread;
        });
        this.locker = new ReentrantLock();
    }

    public void start() {
        locker.lock();
        try {
            // Calling start again while running does nothing.
            if (this.tickFuture != null) {
                return;
            }

            this.tickFuture = this.scheduler.scheduleAtFixedRate(this::tick, TICK_INTERVAL_IN_MS, TICK_INTERVAL_IN_MS, TimeUnit.MILLISECONDS);
            registerTask(tickFuture);
        }finally {
            locker.unlock();
        }
    }

    public void stop() {
        locker.lock();
        try {
            if (this.tickFuture != null) {
                // Passing false lets a tick that is already running finish.
                this.tickFuture.cancel(false);
                this.tickFuture = null;
            }
            // The executor cannot take new work after this, so start does not restart a stopped
            // manager.
            this.scheduler.shutdownNow();
            this.enabledPlayers.clear();
            this.states.clear();
            this.lavaQueue.clear();
        }finally {
            locker.unlock();
        }
    }

    public void setFinishTime(int durationInMs, boolean append) {
        locker.lock();
        try {
            long currentMs = System.currentTimeMillis();
            // Extends only a period that is still running: with 20000 ms left and 60000 appended,
            // the end becomes 80000 ms away. Once the period has expired, or without append, it
            // restarts from now.
            if(append && finishTime > currentMs) {
                finishTime += durationInMs;
            } else {
                finishTime = currentMs + durationInMs;
            }

            LogWrapper.logInfo("lava stand set stopped to " + finishTime + " (current time " + currentMs + ")");
        }finally {
            locker.unlock();
        }
    }

    public void addTargetPlayer(UUID playerId) {
        this.enabledPlayers.add(playerId);
        // Dropping the state makes the next processPlayer treat the player as new and crack the
        // block under them at once, also when the player was already enabled.
        states.remove(playerId);
    }
    public void removeAllPlayers() {
        this.enabledPlayers.clear();
        this.states.clear();
    }

    private void tick() {
        boolean isEmptyPlayers = this.enabledPlayers.isEmpty();
        if (isEmptyPlayers && lavaQueue.isEmpty()) {
            return;
        }

        try {
            if (!isEmptyPlayers) {
                // Expiry returns inside the try, but the finally still drains the queue, so lava
                // already queued is placed after the period ends.
                if (System.currentTimeMillis() > finishTime) {
                    removeAllPlayers();
                    LogWrapper.logInfo("lava stand stopped");
                    return;
                }
            }

            Universe universe = Universe.get();
            // Also reached when only queued lava is left; the finally then drains it.
            if (universe == null || this.enabledPlayers.isEmpty()) {
                return;
            }

            // The key set of a concurrent map allows removal during this loop.
            for (UUID playerId : this.enabledPlayers) {
                PlayerRef player = universe.getPlayer(playerId);
                if (player == null || !player.isValid()) {
                    this.enabledPlayers.remove(playerId);
                    this.states.remove(playerId);
                    continue;
                }

                UUID worldUuid = player.getWorldUuid();
                if (worldUuid == null) {
                    continue;
                }

                World world = universe.getWorld(worldUuid);
                if (world == null) {
                    continue;
                }

                // The lambda runs on the world's executor, so processPlayer and its block changes
                // happen there, and errors are logged per player without reaching the scheduler
                // thread.
                world.execute(() -> {
                    try {
                        processPlayer(player, world);
                    } catch (Exception e) {
                        LogWrapper.logError("LavaStandManager tick exception", e);
                    }
                    catch (IncompatibleClassChangeError err) {
                        LogWrapper.logError("LavaStandManager tick error", err.getMessage());
                    }
                });
            }
        } finally {
            // Runs on every tick that gets past the first check, including the early returns
            // above.
            drainLavaQueue();
        }
    }

    private void processPlayer(PlayerRef player, World world) {
        UUID playerId = player.getUuid();
        // Checked again because this runs later on the world thread, after the player may have
        // been dropped.
        if (!this.enabledPlayers.contains(playerId)) {
            states.remove(playerId);
            return;
        }
        if (!player.isValid()) {
            states.remove(playerId);
            return;
        }

        Vector3d pos = player.getTransform().getPosition();
        int rawX = (int) Math.floor(pos.x);
        int rawY = (int) Math.floor(pos.y - FOOTING_EPSILON);
        int rawZ = (int) Math.floor(pos.z);
        // Out-of-range heights forget the player's state, so coming back into range starts fresh
        // with an immediate step.
        if (rawY < MIN_Y || rawY > MAX_Y) {
            states.remove(playerId);
            return;
        }

        int resolvedY = resolveFootingY(world, rawX, rawY, rawZ);
        // False when no ground lies at rawY or up to three blocks below it.
        boolean stepValid = resolvedY != Integer.MIN_VALUE;

        long tick = world.getTick();
        Ref<EntityStore> sourceRef = player.getReference();
        StandState state = states.get(playerId);
        // On first sighting, the footing block is cracked right away and the standing timer
        // starts; no path is drawn.
        if (state == null) {
            state = new StandState(rawX, rawY, rawZ, tick);
            if (stepValid) {
                state.stepX = rawX;
                state.stepY = resolvedY;
                state.stepZ = rawZ;
                state.stepValid = true;
                triggerStep(world, rawX, resolvedY, rawZ, sourceRef);
            }
            states.put(playerId, state);
            return;
        }

        // Standing uses the raw block, not the resolved footing, so hovering over the same air
        // block also counts.
        if (state.standX == rawX && state.standY == rawY && state.standZ == rawZ) {
            // Example: standing since tick 100, the flood fires at tick 160 and the timer
            // restarts, so it repeats every 60 ticks while the player stays.
            if (tick - state.standingSinceTick >= STAND_TICKS) {
                triggerAreaLava(world, rawX, rawY, rawZ, sourceRef);
                state.standingSinceTick = tick;
            }
        } else {
            state.standX = rawX;
            state.standY = rawY;
            state.standZ = rawZ;
            state.standingSinceTick = tick;
        }

        // Losing footing only clears the flag; the old step position is kept but no longer used as
        // a path start.
        if (!stepValid) {
            state.stepValid = false;
            return;
        }

        // Regaining footing cracks the new block alone instead of drawing a path from where
        // footing was lost.
        if (!state.stepValid) {
            state.stepX = rawX;
            state.stepY = resolvedY;
            state.stepZ = rawZ;
            state.stepValid = true;
            triggerStep(world, rawX, resolvedY, rawZ, sourceRef);
            return;
        }

        // Moving to another footing block cracks the ground blocks on the line from the last step,
        // including the destination but not the start, which was cracked already.
        if (state.stepX != rawX || state.stepY != resolvedY || state.stepZ != rawZ) {
            triggerPath(world, state.stepX, state.stepY, state.stepZ, rawX, resolvedY, rawZ, sourceRef);
            state.stepX = rawX;
            state.stepY = resolvedY;
            state.stepZ = rawZ;
        }
    }

    // Walks a 3D Bresenham line between the two footing blocks and triggers a step on every ground block passed.
    private void triggerPath(World world, int fromX, int fromY, int fromZ, int toX, int toY, int toZ, Ref<EntityStore> sourceRef) {
        int x = fromX;
        int y = fromY;
        int z = fromZ;
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int dz = Math.abs(toZ - fromZ);
        int sx = fromX < toX ? 1 : -1;
        int sy = fromY < toY ? 1 : -1;
        int sz = fromZ < toZ ? 1 : -1;

        // x dominates, so each step moves x by one and moves y or z when its error term reaches
        // zero. Example from (0,64,0) to (3,64,1): p2 starts at -1 and the loop visits (1,64,0),
        // (2,64,1) and (3,64,1).
        if (dx >= dy && dx >= dz) {
            int p1 = (2 * dy) - dx;
            int p2 = (2 * dz) - dx;
            while (x != toX) {
                x += sx;
                if (p1 >= 0) {
                    y += sy;
                    p1 -= (2 * dx);
                }
                p1 += (2 * dy);
                if (p2 >= 0) {
                    z += sz;
                    p2 -= (2 * dx);
                }
                p2 += (2 * dz);
                if (isGroundBlock(world, x, y, z)) {
                    triggerStep(world, x, y, z, sourceRef);
                }
            }
            return;
        }

        // The same walk with y as the dominant axis; ties with x go to the branch above.
        if (dy >= dx && dy >= dz) {
            int p1 = (2 * dx) - dy;
            int p2 = (2 * dz) - dy;
            while (y != toY) {
                y += sy;
                if (p1 >= 0) {
                    x += sx;
                    p1 -= (2 * dy);
                }
                p1 += (2 * dx);
                if (p2 >= 0) {
                    z += sz;
                    p2 -= (2 * dy);
                }
                p2 += (2 * dz);
                if (isGroundBlock(world, x, y, z)) {
                    triggerStep(world, x, y, z, sourceRef);
                }
            }
            return;
        }

        // In the remaining case, z is strictly longer than both other axes.
        int p1 = (2 * dy) - dz;
        int p2 = (2 * dx) - dz;
        while (z != toZ) {
            z += sz;
            if (p1 >= 0) {
                y += sy;
                p1 -= (2 * dz);
            }
            p1 += (2 * dy);
            if (p2 >= 0) {
                x += sx;
                p2 -= (2 * dz);
            }
            p2 += (2 * dx);
            if (isGroundBlock(world, x, y, z)) {
                triggerStep(world, x, y, z, sourceRef);
            }
        }
    }

    private static boolean isGroundBlock(World world, int blockX, int blockY, int blockZ) {
        // Any block counts as ground unless it is null, the EMPTY type, the Empty id or an id
        // starting with a prefix in IGNORED_BLOCK_PREFIXES, so plants are not footing.
        BlockType blockType = world.getBlockType(blockX, blockY, blockZ);
        if (blockType == null || blockType == BlockType.EMPTY) {
            return false;
        }

        String id = blockType.getId();
        return id != null && !EMPTY_BLOCK.equals(id) && !isIgnoredBlockId(id);
    }

    private static boolean isIgnoredBlockId(String id) {
        for (String prefix : IGNORED_BLOCK_PREFIXES) {
            if (id.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // Returns Integer.MIN_VALUE when no ground block is found within the scan depth.
    private static int resolveFootingY(World world, int blockX, int blockY, int blockZ) {
        if (isGroundBlock(world, blockX, blockY, blockZ)) {
            return blockY;
        }

        // Example: with air at 64, a plant at 63 and stone at 62, this returns 62. The scan stops
        // early below MIN_Y.
        for (int depth = 1; depth <= FALLBACK_SCAN_DEPTH; depth++) {
            int checkY = blockY - depth;
            if (checkY < MIN_Y) {
                break;
            }
            if (isGroundBlock(world, blockX, checkY, blockZ)) {
                return checkY;
            }
        }

        return Integer.MIN_VALUE;
    }

    private void triggerAreaLava(World world, int centerX, int centerY, int centerZ, Ref<EntityStore> sourceRef) {
        // Floods the 3x3 square around and including the player's block at the standing height,
        // with no delay and no explosion, and without checking that the blocks are ground.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int x = centerX + dx;
                int z = centerZ + dz;
                enqueueLava(world, x, centerY, z, sourceRef, false, 0L);
            }
        }
    }

    private void triggerStep(World world, int blockX, int blockY, int blockZ, Ref<EntityStore> sourceRef) {
        // The block is cracked at once on the world thread, and the lava that replaces it is
        // queued to come due one second later with explosions allowed.
        world.setBlock(blockX, blockY, blockZ, CRACKED_BLOCK);
        world.performBlockUpdate(blockX, blockY, blockZ, true);
        enqueueLava(world, blockX, blockY, blockZ, sourceRef, true, LAVA_DELAY_NANOS);
    }

    private void enqueueLava(World world, int blockX, int blockY, int blockZ, Ref<EntityStore> sourceRef, boolean allowExplosion, long delayNanos) {
        // Uses System.nanoTime, so wall-clock changes do not shift it; a zero delay makes the task
        // due on the next drain, and DelayQueue handles adds from world threads while the
        // scheduler thread polls.
        long runAt = System.nanoTime() + delayNanos;
        lavaQueue.add(new LavaTask(world, blockX, blockY, blockZ, sourceRef, allowExplosion, runAt));
    }

    private void drainLavaQueue() {
        if (lavaQueue.isEmpty()) {
            return;
        }

        Map<World, List<LavaTask>> byWorld = new HashMap<>();
        for (int i = 0; i < MAX_LAVA_DRAIN_PER_TICK; i++) {
            // poll returns only tasks whose delay has run out, and null once none are due, which
            // ends the loop before the cap.
            LavaTask task = lavaQueue.poll();
            if (task == null) {
                break;
            }

            World world = task.world;
            // Tasks for a missing or dead world are dropped.
            if (world == null || !world.isAlive()) {
                continue;
            }
            byWorld.computeIfAbsent(world, key -> new ArrayList<>()).add(task);
        }

        if (byWorld.isEmpty()) {
            return;
        }

        for (Map.Entry<World, List<LavaTask>> entry : byWorld.entrySet()) {
            World world = entry.getKey();
            List<LavaTask> tasks = entry.getValue();
            if (world == null || !world.isAlive() || tasks.isEmpty()) {
                continue;
            }
            // One hand-off per world applies that world's whole batch on its thread.
            world.execute(() -> applyLavaTasks(world, tasks));
        }
    }

    private void applyLavaTasks(World world, List<LavaTask> tasks) {
        // Looked up for each batch, trying Fluid_Lava first and then Lava; if neither resolves,
        // the whole batch is dropped.
        Fluid fluid = resolveLavaFluid();
        if (fluid == null || fluid.isUnknown()) {
            return;
        }

        Map<SectionKey, List<LavaTask>> bySection = new HashMap<>();
        for (LavaTask task : tasks) {
            if (task.y < MIN_Y || task.y > MAX_Y) {
                continue;
            }
            // Tasks are grouped by chunk section coordinates so that each section is fetched once.
            SectionKey key = new SectionKey(
                    ChunkUtil.chunkCoordinate(task.x),
                    ChunkUtil.chunkCoordinate(task.y),
                    ChunkUtil.chunkCoordinate(task.z)
            );
            bySection.computeIfAbsent(key, k -> new ArrayList<>()).add(task);
        }

        if (bySection.isEmpty()) {
            return;
        }

        // Held in an array so that the async callbacks below can decrement the shared count.
        int[] explosionsLeft = new int[]{MAX_EXPLOSIONS_PER_TICK};
        ChunkStore chunkStore = world.getChunkStore();
        // Every lava block is placed at the fluid's maximum level.
        byte level = (byte) fluid.getMaxFluidLevel();
        for (Map.Entry<SectionKey, List<LavaTask>> entry : bySection.entrySet()) {
            SectionKey key = entry.getKey();
            List<LavaTask> sectionTasks = entry.getValue();
            // The section is fetched asynchronously and the callback runs on the world's executor,
            // so the blocks change after this method returns.
            chunkStore.getChunkSectionReferenceAsync(key.sectionX, key.sectionY, key.sectionZ)
                    .thenAcceptAsync(ref -> applySectionTasks(world, ref, sectionTasks, fluid, level, explosionsLeft), world);
        }
    }

    private void applySectionTasks(World world, Ref<ChunkStore> ref, List<LavaTask> tasks, Fluid fluid, byte level, int[] explosionsLeft) {
        Store<ChunkStore> store = ref.getStore();
        FluidSection fluidSection = store.getComponent(ref, FluidSection.getComponentType());
        // If any of the three components is missing, every task for this section is dropped, not
        // requeued.
        if (fluidSection == null) {
            return;
        }
        ChunkSection chunkSection = store.getComponent(ref, ChunkSection.getComponentType());
        if (chunkSection == null) {
            return;
        }
        WorldChunk worldChunk = store.getComponent(
                chunkSection.getChunkColumnReference(),
                WorldChunk.getComponentType()
        );
        if (worldChunk == null) {
            return;
        }

        for (LavaTask task : tasks) {
            // Only step lava may explode, and the roll happens before the block is cleared.
            if (task.allowExplosion && explosionsLeft[0] > 0) {
                if (maybeExplode(world, task.x, task.y, task.z, task.sourceRef)) {
                    explosionsLeft[0]--;
                }
            }
            // The block is emptied and updated, then the fluid is written at the block's index
            // within the section and the block is set ticking in its chunk.
            world.setBlock(task.x, task.y, task.z, EMPTY_BLOCK);
            world.performBlockUpdate(task.x, task.y, task.z, true);
            int index = ChunkUtil.indexBlock(task.x, task.y, task.z);

            fluidSection.setFluid(index, fluid, level);
            worldChunk.setTicking(task.x, task.y, task.z, true);
        }

        // Saving is flagged once per section, after all its tasks.
        worldChunk.markNeedsSaving();
    }

    private void registerTask(ScheduledFuture<?> future) {
        taskRegistry.registerTask(future);
    }

    private static Fluid resolveLavaFluid() {
        Fluid fluid = Fluid.getAssetMap().getAsset(DEFAULT_LAVA_FLUID);
        if (fluid == null || fluid.isUnknown()) {
            fluid = Fluid.getAssetMap().getAsset(FALLBACK_LAVA_FLUID);
        }
        return fluid;
    }

    private boolean maybeExplode(World world, int blockX, int blockY, int blockZ, Ref<EntityStore> sourceRef) {
        // Nine rolls in ten return false without an explosion.
        if (ThreadLocalRandom.current().nextInt(EXPLOSION_CHANCE) != 0) {
            return false;
        }

        Vector3d pos = new Vector3d(
                blockX + 0.5D,
                blockY + EXPLOSION_HEIGHT_OFFSET,
                blockZ + 0.5D
        );

        // An invalid source reference is passed on as null.
        Ref<EntityStore> ref = (sourceRef == null || !sourceRef.isValid()) ? null : sourceRef;
        Store<EntityStore> entityStore = world.getEntityStore().getStore();
        Store<ChunkStore> chunkStore = world.getChunkStore().getStore();
        entityStore.forEachChunk((chunk, buffer) -> {
            ExplosionUtils.performExplosion(
                    Damage.NULL_SOURCE,
                    pos,
                    EXPLOSION_CONFIG,
                    ref,
                    buffer,
                    chunkStore
            );
            return false;
        });
        // True means the roll succeeded, and that is what counts against the per-batch cap.
        return true;
    }

    /**
     * The stand fields hold the raw block last stood in and the world tick it was first seen. The
     * step fields hold the last footing block cracked and are meaningful only while stepValid is
     * true.
     */
    private static final class StandState {
        private int standX;
        private int standY;
        private int standZ;
        private int stepX;
        private int stepY;
        private int stepZ;
        private boolean stepValid;
        private long standingSinceTick;

        private StandState(int standX, int standY, int standZ, long standingSinceTick) {
            this.standX = standX;
            this.standY = standY;
            this.standZ = standZ;
            this.standingSinceTick = standingSinceTick;
        }
    }

    /**
     * Used as a HashMap key, relying on record equality over the three coordinates.
     */
    private record SectionKey(int sectionX, int sectionY, int sectionZ) {
    }

    /**
     * An element of the delay queue; runAtNanos is an absolute System.nanoTime value.
     */
    private record LavaTask(World world, int x, int y, int z, Ref<EntityStore> sourceRef, boolean allowExplosion, long runAtNanos) implements Delayed {
        @Override
        public long getDelay(TimeUnit unit) {
            long remaining = runAtNanos - System.nanoTime();
            return unit.convert(remaining, TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            if (this == other) {
                return 0;
            }
            // Ordering by remaining delay matches ordering by runAtNanos, so the earliest due task
            // is polled first.
            long diff = this.getDelay(TimeUnit.NANOSECONDS) - other.getDelay(TimeUnit.NANOSECONDS);
            if (diff < 0) {
                return -1;
            }
            if (diff > 0) {
                return 1;
            }
            return 0;
        }
    }

    private static final class LavaExplosionConfig extends ExplosionConfig {
        private LavaExplosionConfig() {
            // Every lava explosion uses these fixed settings: blocks are damaged within radius 3
            // and entities within 3.0 for 5.0 damage, with a 0.5 block drop chance.
            this.damageBlocks = true;
            this.damageEntities = true;
            this.blockDamageRadius = 3;
            this.blockDamageFalloff = 0.4F;
            this.entityDamageRadius = 3.0F;
            this.entityDamage = 5.0F;
            this.entityDamageFalloff = 0.6F;
            this.blockDropChance = 0.5F;
        }
    }
}
