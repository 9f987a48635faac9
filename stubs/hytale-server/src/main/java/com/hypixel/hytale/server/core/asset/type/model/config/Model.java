// Stand-in for the Hytale server API: a model at a scale.
package com.hypixel.hytale.server.core.asset.type.model.config;

import com.hypixel.hytale.math.shape.Box;

public class Model {
    private final String modelAssetId;
    private final float scale;
    private final Box boundingBox;

    public Model(String modelAssetId, float scale, Box boundingBox) {
        this.modelAssetId = modelAssetId;
        this.scale = scale;
        this.boundingBox = boundingBox;
    }

    public static Model createScaledModel(ModelAsset asset, float scale) {
        return new Model(asset.getId(), scale, asset.getBoundingBox().scale(scale));
    }

    public String getModelAssetId() {
        return modelAssetId;
    }

    public float getScale() {
        return scale;
    }

    public Box getBoundingBox() {
        return boundingBox;
    }
}
