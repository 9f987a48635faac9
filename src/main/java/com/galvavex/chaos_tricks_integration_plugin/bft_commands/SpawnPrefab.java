/*
 * Implements the bft_spawn_prefab command, which places a prefab at the feet of each targeted
 * player. run parses a path and a vertical offset, normalizes the path, and hands each target to
 * spawnPrefab through TargetPlayersUtil. spawnPrefab centres the player on the block column where
 * the prefab goes, loads the prefab through loadPrefab's fallbacks, places it, then marks the
 * surrounding chunk as ticking via forceChunkTick. Load and placement failures are logged rather
 * than thrown.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.prefab.PrefabStore;
import com.hypixel.hytale.server.core.prefab.selection.standard.BlockSelection;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.BlockChunk;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Files;
import java.nio.file.Path;

public class SpawnPrefab implements IBftCommand {

    /**
     * Parameter 0 is the prefab path and parameter 1 the vertical offset in blocks. Unnamed args
     * fill them in that order, and named args use the field names path and offset_y as keys. The
     * defaults are an empty path and a zero offset.
     */
    private static class CmdParameters extends BaseParameterContainer {
        public StringParam path = new StringParam(0, "");
        public FloatParam offset_y = new FloatParam(1, 0);
    }

    public String getId() {
        return "bft_spawn_prefab";
    }

    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        final String prefabPath = normalizePrefabPath(cmdParameters.path.value);
        final float offsetY = cmdParameters.offset_y.value;
        TargetPlayersUtil.executeForTargets((world, playerRef) -> {
            LogWrapper.logInfo("bft_spawn_prefab " + prefabPath + " for " + playerRef.getUsername());
            spawnPrefab(prefabPath, playerRef, world, offsetY);
        });
    }

    /**
     * Example: a player at (10.3, 64.0, -2.7) with offset 1.5 gives block (10, 65, -3) and column
     * centre (10.5, -2.5). Math.floor is used rather than a cast because a cast would turn -2.7
     * into -2, the wrong block.
     */
    private void spawnPrefab(String prefabPath, PlayerRef playerRef, World world, float offsetY) {
        Vector3d pos = playerRef.getTransform().getPosition();
        int x = (int) Math.floor(pos.x);
        int y = (int) Math.floor(pos.y + offsetY);
        int z = (int) Math.floor(pos.z);

        double centerX = x + 0.5D;
        double centerZ = z + 0.5D;
        // The player keeps their own height, and the offset moves only the prefab.
        double centerY = pos.y;

        // move the player to the center of the block the prefab is placed at
        if (Math.abs(pos.x - centerX) > 1.0E-6D || Math.abs(pos.z - centerZ) > 1.0E-6D) {
            Ref<EntityStore> entityRef = playerRef.getReference();
            if (entityRef != null && entityRef.isValid()) {
                Store<EntityStore> store = entityRef.getStore();
                Runnable teleportTask = () -> teleportExact(store, entityRef, centerX, centerY, centerZ);
                // Off the store's thread, the teleport is handed to the world to run, so it may
                // execute after the placement below, which happens at once in this call.
                if (store.isInThread()) {
                    teleportTask.run();
                } else {
                    world.execute(teleportTask);
                }
            }
        }

        try {
            PrefabStore prefabStore = PrefabStore.get();
            BlockSelection prefab = loadPrefab(prefabStore, prefabPath);
            // A null from whichever lookup loadPrefab ends on stops the spawn for this player
            // only.
            if (prefab == null) {
                LogWrapper.logError("prefab not found: " + prefabPath);
                return;
            }

            CommandSender sender = WorldUtil.getPlayerSender(playerRef);
            Vector3i placePos = new Vector3i(x, y, z);
            prefab.place(sender, world, placePos, null);
            forceChunkTick(world, placePos.x, placePos.z);
            LogWrapper.logInfo("spawned prefab: " + prefabPath);
        } catch (Exception e) {
            LogWrapper.logError("failed to spawn prefab:", e);
        }
    }

    /**
     * Examples: null becomes ".prefab.json", and "[pack]Trees/Oak" becomes
     * "Trees/Oak.prefab.json". "[pack]" with nothing after the bracket keeps its prefix and
     * becomes "[pack].prefab.json". A path already ending in .prefab.json is left as is.
     */
    private static String normalizePrefabPath(String rawPath) {
        String path = rawPath == null ? "" : rawPath.trim();
        // strip a leading "[...]" prefix
        if (path.startsWith("[")) {
            int end = path.indexOf(']');
            if (end > 0 && end + 1 < path.length()) {
                path = path.substring(end + 1);
            }
        }
        if (!path.endsWith(".prefab.json")) {
            path = path + ".prefab.json";
        }
        return path;
    }

    /**
     * Tries three sources in order and stops at the first hit. It first looks the name up among
     * asset prefabs, then resolves it directly under the asset prefabs directory if that file
     * exists, and finally asks the server prefabs, whose result is returned as is.
     */
    private static BlockSelection loadPrefab(PrefabStore prefabStore, String prefabPath) {
        Path assetPath = prefabStore.findAssetPrefabPath(prefabPath);
        if (assetPath != null) {
            return prefabStore.getPrefab(assetPath);
        }
        Path assetBasePath = prefabStore.getAssetPrefabsPath().resolve(prefabPath);
        if (Files.exists(assetBasePath)) {
            return prefabStore.getPrefab(assetBasePath);
        }
        return prefabStore.getServerPrefab(prefabPath);
    }

    private static void forceChunkTick(World world, int blockX, int blockZ) {
        ChunkStore chunkStore = world.getChunkStore();
        Store<ChunkStore> chunkStoreStore = chunkStore.getStore();
        // An arithmetic shift by 5 is floor division by 32, so block -3 lands in chunk -1 and
        // block 40 in chunk 1.
        int chunkX = blockX >> 5;
        int chunkZ = blockZ >> 5;
        long chunkIndex = ChunkUtil.indexChunk(chunkX, chunkZ);
        Ref<ChunkStore> chunkRef = chunkStore.getChunkReference(chunkIndex);
        // An unloaded or invalid chunk, or one without block data, is skipped silently, and the
        // placed prefab stays.
        if (chunkRef == null || !chunkRef.isValid()) {
            return;
        }
        BlockChunk blockChunk = chunkStoreStore.getComponent(chunkRef, BlockChunk.getComponentType());
        if (blockChunk == null) {
            return;
        }
        // mark every block of the 32x320x32 chunk as ticking
        for (int x = 0; x < ChunkUtil.SIZE; x++) {
            for (int y = 0; y < 320; y++) {
                for (int z = 0; z < ChunkUtil.SIZE; z++) {
                    blockChunk.setTicking(x, y, z, true);
                }
            }
        }
    }

    /**
     * Moves the entity while keeping its current body and head facing, using cloned rotation
     * vectors. If either component is missing, nothing happens.
     */
    private static void teleportExact(Store<EntityStore> store, Ref<EntityStore> entityRef, double x, double y, double z) {
        TransformComponent transform = store.getComponent(entityRef, TransformComponent.getComponentType());
        HeadRotation headRotation = store.getComponent(entityRef, HeadRotation.getComponentType());
        if (transform == null || headRotation == null) {
            return;
        }
        Vector3d newPos = new Vector3d(x, y, z);
        Vector3f bodyRot = transform.getRotation().clone();
        Vector3f headRot = headRotation.getRotation().clone();
        Teleport teleport = Teleport.createExact(newPos, bodyRot, headRot);
        store.addComponent(entityRef, Teleport.getComponentType(), teleport);
    }
}
