// Stand-in for the Hytale server API: a model asset with its scale limits and box.
package com.hypixel.hytale.server.core.asset.type.model.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Vector3d;

public class ModelAsset {
    private static final IndexedAssetMap<String, ModelAsset> ASSETS = new IndexedAssetMap<>("ModelAsset", ModelAsset::new);

    private final String id;

    private ModelAsset(String id) {
        this.id = id;
    }

    public static IndexedAssetMap<String, ModelAsset> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }

    public float getMinScale() {
        return 0.5f;
    }

    public float getMaxScale() {
        return 3f;
    }

    public Box getBoundingBox() {
        return new Box(new Vector3d(-0.5, 0, -0.5), new Vector3d(0.5, 1, 0.5));
    }
}
