// Stand-in for the Hytale server API: the model a spawnable will be spawned with.
package com.hypixel.hytale.server.spawning;

import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;

public class SpawningContext {
    private Model model;

    /**
     * False when the spawnable's model is not a known asset.
     */
    public boolean setSpawnable(ISpawnableWithModel spawnable) {
        ModelAsset asset = ModelAsset.getAssetMap().getAsset(spawnable.getSpawnModelName());
        model = asset == null ? null : Model.createScaledModel(asset, 1f);
        return model != null;
    }

    public Model getModel() {
        return model;
    }
}
