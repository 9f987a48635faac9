/*
 * Drives a recurring entity storm. A single daemon thread ticks every 100 ms and spawns one NPC of
 * the configured role above each enrolled player whose spawn interval has elapsed. It then checks
 * every tracked NPC and detonates it once it is on the ground, damaging entities, carving a crater
 * and playing particles and sound. World changes are posted through World.execute, while the
 * scheduler thread reads the concurrent maps of enrolled players, next-spawn deadlines, tracked
 * entities and per-owner counts. start must be called before anything ticks, and tick drops every
 * player once the finish time set by setFinishTime has passed.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.entity_storm;

import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.ModSoundUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.protocol.MovementStates;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.entity.ExplosionConfig;
import com.hypixel.hytale.server.core.entity.ExplosionUtils;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.modules.entity.component.EntityScaleComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.task.TaskRegistry;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.ParticleUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.npc.INonPlayerCharacter;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.NPCPlugin;

import it.unimi.dsi.fastutil.Pair;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class EntityStormManager {
    public static final String DEFAULT_ROLE = "Sheep";
    private static final String FIRE_EFFECT_ID = "Flame_Staff_Burn";
    private static final String BIG_EXPLOSION_PARTICLE = "Explosion_Big";
    private static final String FIRE_AOE_PARTICLE = "Fire_AoE_Grow2";
    private static final String EMPTY_BLOCK = "Empty";
    /**
     * The ground probe is lowered by this amount so that an entity resting exactly on a block top
     * at y=64.0 checks block 63 (floor of 63.99) rather than the air block at 64.
     */
    private static final double FOOTING_EPSILON = 0.01;
    private static final double EXPLOSION_HEIGHT_OFFSET = 0.8;
    private static final double PARTICLE_HEIGHT_OFFSET = 1.6;
    private static final float CRATER_UP_RATIO = 0.35f;
    private static final float CRATER_DEPTH_RATIO = 0.6f;
    private static final float CRATER_EDGE_SKIP_CHANCE = 0.25f;
    /**
     * Spawned entities get an integer scale of 1 or 2. SCALE_RADIUS_STEP widens the blast by 50%
     * for each unit of scale above 1.
     */
    private static final int MIN_ENTITY_SCALE = 1;
    private static final int MAX_ENTITY_SCALE = 2;
    private static final float SCALE_RADIUS_STEP = 0.5f;

    public static final int MIN_EXPLOSION_RADIUS = 2;
    public static final int MAX_EXPLOSION_RADIUS = 3;

    private static final int MIN_Y = 0;

    public static final int STORM_SPAWN_RADIUS = 21;
    public static final int STORM_MIN_HEIGHT = 18;
    public static final int STORM_MAX_HEIGHT = 32;

    /**
     * Caps on tracked entities: 64 per owner and 256 across all players. Both are checked by
     * canSpawn and by the budget in spawnEntityAround.
     */
    private static final int MAX_ACTIVE_PER_PLAYER = 64;
    private static final int MAX_ACTIVE_TOTAL = 256;

    public static final long STORM_SPAWN_INTERVAL_MS = 500;
    private static final long TICK_INTERVAL_MS = 100;

    /**
     * Stored in nanoseconds because spawn deadlines are compared against System.nanoTime. The
     * default of 500 ms is 500,000,000 ns.
     */
    private long spawnIntervalNanos = STORM_SPAWN_INTERVAL_MS * 1_000_000;

    /**
     * These stay zero until setStormParameters runs, and nothing checks that min is at most max.
     * randomSpawnPosition and explode pass min and max+1 to ThreadLocalRandom.nextInt, which
     * throws if min exceeds max.
     */
    private int spawnRadius;
    private int minHeight;
    private int maxHeight;
    private int minExplodeRadius;
    private int maxExplodeRadius;

    private final ScheduledExecutorService scheduler;
    private final Set<UUID> enabledPlayers;
    private final Map<UUID, Long> nextSpawnAt;
    /**
     * Tracked entities keyed by their store ref. The value entry is also the identity used by the
     * conditional remove in removeEntity.
     */
    private final Map<Ref<EntityStore>, EntityEntry> activeEntities;
    /**
     * Live entity count per owner. The key is removed when its count would reach zero, so a
     * missing key means zero.
     */
    private final Map<UUID, Integer> activeCounts;
    private final TaskRegistry taskRegistry;
    /**
     * Non-null only while the tick is scheduled. It is read and written under locker in start and
     * stop.
     */
    private ScheduledFuture<?> tickFuture;
    private final ReentrantLock locker;

    /**
     * The scale is kept with each entity so that explode can widen the blast radius for larger
     * ones.
     */
    private record EntityEntry(World world, Ref<EntityStore> ref, UUID ownerId, float scale) {
    }

    /**
     * Explosion settings that damage entities but not blocks; the crater is carved separately by
     * applyCrater. Entity damage is max(6, radius × 2.5), so radius 2 gives 6 and radius 4 gives
     * 10.
     */
    private static final class EntityExplosionConfig extends ExplosionConfig {
        private EntityExplosionConfig(final int blastRadius) {
            this.damageBlocks = false;
            this.damageEntities = true;
            this.blockDamageRadius = blastRadius;
            this.blockDamageFalloff = 0.35f;
            this.entityDamageRadius = blastRadius;
            this.entityDamage = Math.max(6.0f, blastRadius * 2.5f);
            this.entityDamageFalloff = 0.5f;
            this.blockDropChance = 0.0f;
        }
    }

    private String entitySpawnType = DEFAULT_ROLE;
    /**
     * Epoch milliseconds. It starts at 0, so the storm counts as expired until setFinishTime is
     * called.
     */
    private long finishTime; // stop time

    /**
     * The concurrent collections are needed because the scheduler thread iterates them while tasks
     * posted to worlds add and remove entries.
     */
    public EntityStormManager(final TaskRegistry taskRegistry) {
        this.taskRegistry = taskRegistry;
        this.enabledPlayers = ConcurrentHashMap.newKeySet();
        this.nextSpawnAt = new ConcurrentHashMap<>();
        this.activeEntities = new ConcurrentHashMap<>();
        this.activeCounts = new ConcurrentHashMap<>();
        // A single thread means ticks never overlap. The daemon flag keeps this thread from
        // holding the JVM open.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "entity-storm");
            thread.setDaemon(true);
            return thread;
        });
        this.locker = new ReentrantLock();
    }

    /**
     * Idempotent: a second call returns while a tick is already scheduled. The first tick runs 100
     * ms after the call, and the future is handed to the task registry.
     */
    public void start() {
        locker.lock();
        try {
            if (tickFuture != null) {
                return;
            }
            this.tickFuture = this.scheduler.scheduleAtFixedRate(
                    this::tick,
                    TICK_INTERVAL_MS,
                    TICK_INTERVAL_MS,
                    TimeUnit.MILLISECONDS);
            registerTask(tickFuture);
        } finally {
            locker.unlock();
        }
    }

    /**
     * After shutdownNow the executor accepts no new tasks, so this manager cannot be started
     * again. Clearing the maps only forgets tracked NPCs; it does not remove them from any world.
     */
    public void stop() {
        locker.lock();
        try {
            if (tickFuture != null) {
                tickFuture.cancel(false);
                tickFuture = null;
            }
            scheduler.shutdownNow();
            enabledPlayers.clear();
            nextSpawnAt.clear();
            activeEntities.clear();
            activeCounts.clear();
        } finally {
            locker.unlock();
        }
    }

    /**
     * Removing the deadline makes addNextSpawn read the default of 0, so the player gets a spawn
     * on the very next tick.
     */
    public void addTargetPlayer(final UUID playerId) {
        enabledPlayers.add(playerId);
        nextSpawnAt.remove(playerId);
    }

    public void removeTargetPlayer(final UUID playerId) {
        enabledPlayers.remove(playerId);
        nextSpawnAt.remove(playerId);
    }

    public void removeAllPlayers() {
        enabledPlayers.clear();
        nextSpawnAt.clear();
    }

    /**
     * Ignores a null player or world and a count of zero or less. The count is clamped to 64 here
     * and trimmed further by the budget in spawnEntityAround, which runs on the world via execute.
     */
    public void spawnNow(final PlayerRef player, final World world, final int count) {
        if (player == null || world == null || count <= 0) {
            return;
        }
        final int clamped = Math.min(count, MAX_ACTIVE_PER_PLAYER);
        world.execute(() -> spawnEntityAround(player, world, clamped));
    }

    /**
     * With append on and a deadline still in the future, the time is added to it: 30 s left plus
     * 60000 ms gives a deadline 90 s from now. Otherwise the deadline restarts at now + finishing.
     */
    public void setFinishTime(final int finishing, final boolean isAppend) {
        locker.lock();
        try {
            long curMs = System.currentTimeMillis();
            if (isAppend && finishTime > curMs) {
                finishTime = finishTime + finishing;
            } else {
                finishTime = curMs + finishing;
            }
            LogWrapper.logInfo("entity storm " + this.entitySpawnType + " set stopped to " + finishTime + " (current time " + curMs + ")");
        } finally {
            locker.unlock();
        }
    }

    /**
     * A null or blank role is ignored, so the previous role stays in use.
     */
    public void setEntityRole(final String entityRole) {
        if (entityRole == null || entityRole.isBlank()) {
            return;
        }
        locker.lock();
        try {
            if (!this.entitySpawnType.equals(entityRole)) {
                this.entitySpawnType = entityRole;
                LogWrapper.logInfo("entity storm set role to " + this.entitySpawnType);
            }
        } finally {
            locker.unlock();
        }
    }

    public void setStormParameters(final int spawnRadius,
                                   final int minHeight,
                                   final int maxHeight,
                                   final int spawnIntervalMs,
                                   final int minExplodeRadius,
                                   final int maxExplodeRadius) {
        locker.lock();
        try {
            this.spawnRadius = spawnRadius;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
            // The long literal forces 64-bit multiplication. For example, 5000 ms × 1,000,000 is
            // 5e9, which would overflow an int.
            this.spawnIntervalNanos = spawnIntervalMs * 1_000_000L;
            this.minExplodeRadius = minExplodeRadius;
            this.maxExplodeRadius = maxExplodeRadius;
        } finally {
            locker.unlock();
        }
    }

    /**
     * Returns at once when no players are enrolled and no entities are tracked. If Universe is
     * unavailable, it only drops entries with invalid refs.
     */
    private void tick() {
        boolean isEmptyPlayers = this.enabledPlayers.isEmpty();
        if (isEmptyPlayers && this.activeEntities.isEmpty()) {
            return;
        }

        Universe universe = Universe.get();
        if (universe == null) {
            cleanupInvalidEntities();
            return;
        }

        try {
            if (!isEmptyPlayers) {
                // check if need stop
                if (System.currentTimeMillis() > finishTime) {
                    removeAllPlayers();
                    LogWrapper.logInfo("entity storm stopped");
                    return;
                }

                // Captured once per tick and passed into each posted task, so every player's
                // deadline check in this tick uses the same instant.
                long now = System.nanoTime();
                processPlayers(universe, now);
            }
        } finally {
            drainEntity();
        }
    }

    /**
     * Players that are gone or invalid are removed from the set during iteration, which the
     * concurrent key set permits. Players with no world, or a dead one, are only skipped and stay
     * enrolled.
     */
    private void processPlayers(final Universe universe, final long now) {
        for (var playerId : this.enabledPlayers) {
            var player = universe.getPlayer(playerId);
            if (player == null || !player.isValid()) {
                this.enabledPlayers.remove(playerId);
                this.nextSpawnAt.remove(playerId);
                continue;
            }

            var worldId = player.getWorldUuid();
            if (worldId == null) {
                continue;
            }

            var world = universe.getWorld(worldId);
            if (world == null || !world.isAlive()) {
                continue;
            }

            world.execute(() -> addNextSpawn(world, playerId, player, now));
        }
    }

    /**
     * The deadline is checked when the posted task runs, so a second task queued for the same
     * player before the first runs sees the new deadline and returns. The deadline is reset even
     * when canSpawn refuses, so a capped player waits a full interval before trying again.
     */
    private void addNextSpawn(final World world,
                            final UUID playerId,
                            final PlayerRef player,
                            final long now) {
        long nextAt = this.nextSpawnAt.getOrDefault(playerId, 0L);
        if (now < nextAt) {
            return;
        }

        if (canSpawn(playerId)) {
            spawnEntityAround(player, world, 1);
        }
        this.nextSpawnAt.put(playerId, now + this.spawnIntervalNanos);
    }

    private void cleanupInvalidEntities() {
        for (var entry : this.activeEntities.values()) {
            Ref<EntityStore> ref = entry.ref;
            if (ref == null || !ref.isValid()) {
                removeEntity(entry);
            }
        }
    }

    /**
     * Each tick posts one ground check per tracked entity to its world. Entries whose world is
     * null or dead are dropped from tracking only.
     */
    private void drainEntity() {
        if (this.activeEntities.isEmpty()) {
            return;
        }
        for (var entity : this.activeEntities.values()) {
            World world = entity.world;
            if (world == null || !world.isAlive()) {
                removeEntity(entity);
                continue;
            }

            world.execute(() -> checkEntityExplode(world, entity));
        }
    }

    /**
     * Airborne entities return early and are checked again on the next tick. When grounded, the
     * entity explodes while its ref is still valid as the explosion source, then is removed from
     * the store and from tracking. Linkage errors are caught alongside exceptions so that either
     * is logged rather than thrown out of the world task.
     */
    private void checkEntityExplode(final World world, final EntityEntry entity) {
        try {
            Ref<EntityStore> ref = entity.ref;
            if (ref == null || !ref.isValid()) {
                removeEntity(entity);
                return;
            }

            Store<EntityStore> store = world.getEntityStore().getStore();
            TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) {
                removeEntity(entity);
                return;
            }

            Vector3d pos = transform.getPosition();
            boolean onGround = isOnGround(world, store, ref, pos);
            if (!onGround) {
                return;
            }

            explode(world, store, ref, pos, entity.scale);

            store.removeEntity(ref, RemoveReason.REMOVE);
            removeEntity(entity);

            // play sound
            ModSoundUtil.spawnSound(world,
                    TargetPlayersUtil.getTargets().getFirst(),
                    "SFX_Bomb_Fire_Goblin_Death",
                    pos,
                    true,
                    "SFX");
        } catch (Exception e) {
            LogWrapper.logError("checkEntityExplode exception", e);
        } catch (IncompatibleClassChangeError err) {
            LogWrapper.logError("checkEntityExplode error", err.getMessage());
        }
    }

    /**
     * Does nothing when the NPC plugin is missing or does not know the role. The budget is the
     * smallest of count, the owner's room and the total room: count 10, owner at 60 and total at
     * 250 gives min(10, 4, 6) = 4. A failed spawn still uses up an iteration, and canSpawn is
     * rechecked on every pass.
     */
    private void spawnEntityAround(final PlayerRef player,
                                  final World world,
                                  final int count) {
        try {
            NPCPlugin npcPlugin = NPCPlugin.get();
            if (npcPlugin == null || !npcPlugin.hasRoleName(this.entitySpawnType)) {
                return;
            }

            Store<EntityStore> store = world.getEntityStore().getStore();
            Vector3d origin = player.getTransform().getPosition();
            UUID ownerId = player.getUuid();

            final int availableForPlayer = MAX_ACTIVE_PER_PLAYER - this.activeCounts.getOrDefault(ownerId, 0);
            if (availableForPlayer <= 0) {
                return;
            }

            final int availableTotal = MAX_ACTIVE_TOTAL - this.activeEntities.size();
            if (availableTotal <= 0) {
                return;
            }

            int spawnBudget = Math.min(count, Math.min(availableForPlayer, availableTotal));
            for (int i = 0; i < spawnBudget && canSpawn(ownerId); i++) {
                Vector3d spawnPos = randomSpawnPosition(origin);
                Pair<Ref<EntityStore>, INonPlayerCharacter> result = npcPlugin.spawnNPC(store,
                        this.entitySpawnType,
                        null,
                        spawnPos,
                        Vector3f.ZERO);
                if (result == null) {
                    continue;
                }

                Ref<EntityStore> ref = result.first();
                if (ref == null || !ref.isValid()) {
                    continue;
                }

                // nextInt with bounds 1 and 3 yields a whole scale of 1 or 2.
                float scale = ThreadLocalRandom.current().nextInt(MIN_ENTITY_SCALE, MAX_ENTITY_SCALE + 1);
                applyScale(store, ref, scale);
                EntityEntry entry = new EntityEntry(world, ref, ownerId, scale);
                // Tracking is recorded before the effect and particles are applied, so the caps
                // stay accurate even if a later call throws.
                this.activeEntities.put(ref, entry);
                this.activeCounts.merge(ownerId, 1, Integer::sum);
                applyBurningEffect(store, ref);
                ParticleUtil.spawnParticleEffect(FIRE_AOE_PARTICLE, spawnPos, store);
            }
        } catch (Exception e) {
            LogWrapper.logError("spawnEntityAround exception", e);
        } catch (IncompatibleClassChangeError err) {
            LogWrapper.logError("spawnEntityAround error", err.getMessage());
        }
    }

    /**
     * The angle is uniform and the distance is uniform in [0, spawnRadius), which places more
     * points near the player than an area-uniform spread would. The height is a whole-block offset
     * in [minHeight, maxHeight], so a player at y 64 with the defaults gets y from 82 to 96.
     */
    private Vector3d randomSpawnPosition(final Vector3d origin) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        double angle = random.nextDouble() * Math.PI * 2.0;
        double radius = random.nextDouble() * spawnRadius;
        double x = origin.x + Math.cos(angle) * radius;
        double z = origin.z + Math.sin(angle) * radius;
        double y = origin.y + random.nextInt(minHeight, maxHeight + 1);
        return new Vector3d(x, y, z);
    }

    /**
     * Trusts the movement state first. If that state is missing or not grounded, it treats any
     * non-empty block just under the feet as ground.
     */
    private boolean isOnGround(final World world,
                               final Store<EntityStore> store,
                               final Ref<EntityStore> ref,
                               final Vector3d pos) {
        MovementStatesComponent movement = store.getComponent(ref, MovementStatesComponent.getComponentType());
        if (movement != null) {
            MovementStates states = movement.getMovementStates();
            if (states != null && states.onGround) {
                return true;
            }
        }

        int blockX = (int) Math.floor(pos.x);
        int blockY = (int) Math.floor(pos.y - FOOTING_EPSILON);
        int blockZ = (int) Math.floor(pos.z);
        BlockType blockType = world.getBlockType(blockX, blockY, blockZ);
        return blockType != null && blockType != BlockType.EMPTY;
    }

    private void explode(final World world,
                        final Store<EntityStore> entityStore,
                        final Ref<EntityStore> ref,
                        final Vector3d pos,
                        final float scale) {
        // Blast example: base 3 with scale 2 gives a multiplier of 1.5 and round(4.5) = 5, while
        // scale 1 keeps 3. The floor of 1 protects the crater and config from a zero radius.
        Store<ChunkStore> chunkStore = world.getChunkStore().getStore();
        int baseBlastRadius = ThreadLocalRandom.current().nextInt(minExplodeRadius, maxExplodeRadius + 1);
        float blastRadiusMultiplier = 1.0f + Math.max(0.0f, scale - 1.0f) * SCALE_RADIUS_STEP;
        int blastRadius = Math.max(1, Math.round(baseBlastRadius * blastRadiusMultiplier));
        ExplosionConfig config = new EntityExplosionConfig(blastRadius);
        Vector3d explosionPos = new Vector3d(pos.x, pos.y + EXPLOSION_HEIGHT_OFFSET, pos.z);
        Ref<EntityStore> sourceRef = ref != null && ref.isValid() ? ref : null;

        // The callback runs performExplosion with the command buffer it is handed, using a null
        // damage source plus the entity ref when that ref is still valid.
        entityStore.forEachChunk((chunk, buffer) -> {
            ExplosionUtils.performExplosion(Damage.NULL_SOURCE,
                    explosionPos,
                    config,
                    sourceRef,
                    buffer,
                    chunkStore);
            return false;
        });

        applyCrater(world, pos, blastRadius);

        Vector3d particlePos = new Vector3d(pos.x, pos.y + PARTICLE_HEIGHT_OFFSET, pos.z);
        ParticleUtil.spawnParticleEffect(BIG_EXPLOSION_PARTICLE, particlePos, entityStore);
    }

    /**
     * Carves layers from upDepth above the centre block to depth−1 below it, since y = centerY −
     * layer. For radius 5, depth is 3 and upDepth is 2. Layers −1 and 0 keep radius 5, while
     * layers 1, 2 and −2 shrink to 4, 3 and 4. Carving stops below y 0 or when a layer's radius
     * reaches 0.
     */
    private void applyCrater(final World world, final Vector3d pos, final int radius) {
        int centerX = (int) Math.floor(pos.x);
        int centerY = (int) Math.floor(pos.y - FOOTING_EPSILON);
        int centerZ = (int) Math.floor(pos.z);
        int depth = Math.max(2, Math.round(radius * CRATER_DEPTH_RATIO));
        int upDepth = Math.max(1, Math.round(radius * CRATER_UP_RATIO));
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int layer = -upDepth; layer < depth; layer++) {
            int y = centerY - layer;
            if (y < MIN_Y) {
                break;
            }
            int radiusLossDown = Math.max(0, layer);
            int radiusLossUp = Math.max(0, (-layer) - 1);
            int layerRadius = radius - radiusLossDown - radiusLossUp;
            if (layerRadius <= 0) {
                break;
            }

            int rSq = layerRadius * layerRadius;
            int minX = centerX - layerRadius;
            int maxX = centerX + layerRadius;
            int minZ = centerZ - layerRadius;
            int maxZ = centerZ + layerRadius;
            // Cells whose squared distance falls in (r²−r, r²] form the rim; for r=5 that is 21 to
            // 25. Each rim cell is left standing with a 25% chance so the edge looks ragged.
            int edgeThreshold = rSq - layerRadius;
            for (int x = minX; x <= maxX; x++) {
                int dx = x - centerX;
                int dxSq = dx * dx;
                for (int z = minZ; z <= maxZ; z++) {
                    int dz = z - centerZ;
                    int distSq = dxSq + dz * dz;
                    if (distSq <= rSq) {
                        // random crater
                        if (distSq > edgeThreshold && random.nextFloat() < CRATER_EDGE_SKIP_CHANCE) {
                            continue;
                        }
                        BlockType blockType = world.getBlockType(x, y, z);
                        if (blockType == null || blockType == BlockType.EMPTY) {
                            continue;
                        }
                        world.setBlock(x, y, z, EMPTY_BLOCK);
                        // Block updates are requested only on the centre layer.
                        if (layer == 0) {
                            world.performBlockUpdate(x, y, z, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Silently skips when the burn effect asset is missing. The controller component is ensured
     * first so that the effect has a component to attach to.
     */
    private void applyBurningEffect(final Store<EntityStore> store, final Ref<EntityStore> ref) {
        EntityEffect effect = EntityEffect.getAssetMap().getAsset(FIRE_EFFECT_ID);
        if (effect == null) {
            return;
        }
        store.ensureComponent(ref, EffectControllerComponent.getComponentType());
        EffectControllerComponent controller =
                store.getComponent(ref, EffectControllerComponent.getComponentType());
        if (controller == null) {
            return;
        }
        controller.addEffect(ref, effect, store);
    }

    /**
     * Updates an existing scale component in place, or adds a new one when the entity has none.
     */
    private void applyScale(final Store<EntityStore> store,
                           final Ref<EntityStore> ref,
                           final float scale) {
        EntityScaleComponent scaleComponent =
                store.getComponent(ref, EntityScaleComponent.getComponentType());
        if (scaleComponent == null) {
            store.addComponent(ref,
                    EntityScaleComponent.getComponentType(),
                    new EntityScaleComponent(scale));
            return;
        }
        scaleComponent.setScale(scale);
    }

    /**
     * Refuses a spawn when total tracking has reached 256 or this owner already has 64.
     */
    private boolean canSpawn(final UUID ownerId) {
        int total = this.activeEntities.size();
        if (total >= MAX_ACTIVE_TOTAL) {
            return false;
        }
        return this.activeCounts.getOrDefault(ownerId, 0) < MAX_ACTIVE_PER_PLAYER;
    }

    /**
     * The two-argument remove succeeds only while the ref still maps to this exact entry. If two
     * queued checks remove the same entity, the owner's count drops only once. Returning null from
     * computeIfPresent deletes the owner key when the count would fall to zero.
     */
    private void removeEntity(final EntityEntry entry) {
        if (entry == null) {
            return;
        }

        if (this.activeEntities.remove(entry.ref, entry) && entry.ownerId != null) {
            this.activeCounts.computeIfPresent(entry.ownerId, (id, count) -> {
                if (count <= 1) {
                    return null;
                }
                return count - 1;
            });
        }
    }

    private void registerTask(ScheduledFuture<?> tickFuture) {
        this.taskRegistry.registerTask(tickFuture);
    }
}
