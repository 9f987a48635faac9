// Stand-in for the Hytale server API: finds prefab files in the stand-in's prefab folder (the
// hytale.prefabs system property, stubs/hytale-server/prefabs by default).
package com.hypixel.hytale.server.core.prefab;

import com.hypixel.hytale.server.core.prefab.selection.standard.BlockSelection;

import java.nio.file.Files;
import java.nio.file.Path;

public class PrefabStore {
    private static final PrefabStore INSTANCE = new PrefabStore();

    public static PrefabStore get() {
        return INSTANCE;
    }

    public Path getAssetPrefabsPath() {
        return Path.of(System.getProperty("hytale.prefabs", "stubs/hytale-server/prefabs"));
    }

    /**
     * Null when the folder has no such file.
     */
    public Path findAssetPrefabPath(String name) {
        Path path = getAssetPrefabsPath().resolve(name);
        return Files.isRegularFile(path) ? path : null;
    }

    public BlockSelection getPrefab(Path path) {
        return BlockSelection.read(path);
    }

    /**
     * The stand-in keeps no server prefabs apart from the asset ones.
     */
    public BlockSelection getServerPrefab(String name) {
        Path path = findAssetPrefabPath(name);
        return path == null ? null : getPrefab(path);
    }
}
