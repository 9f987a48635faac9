// Stand-in for the Hytale server API: player skins and the models made from them.
package com.hypixel.hytale.server.core.cosmetics;

import com.hypixel.hytale.protocol.PlayerSkin;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;

import java.util.Random;

public class CosmeticsModule {
    private static final CosmeticsModule INSTANCE = new CosmeticsModule();

    public static CosmeticsModule get() {
        return INSTANCE;
    }

    public PlayerSkin generateRandomSkin(Random random) {
        return new PlayerSkin("skin-" + random.nextInt(1000));
    }

    public Model createModel(PlayerSkin skin) {
        return Model.createScaledModel(ModelAsset.getAssetMap().getAsset("Player"), 1f);
    }
}
