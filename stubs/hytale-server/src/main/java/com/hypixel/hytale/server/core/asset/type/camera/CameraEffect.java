// Stand-in for the Hytale server API: a camera effect asset.
package com.hypixel.hytale.server.core.asset.type.camera;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;

public class CameraEffect {
    private static final IndexedAssetMap<String, CameraEffect> ASSETS = new IndexedAssetMap<>("CameraEffect", CameraEffect::new);

    private final String id;

    private CameraEffect(String id) {
        this.id = id;
    }

    public static IndexedAssetMap<String, CameraEffect> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }
}
