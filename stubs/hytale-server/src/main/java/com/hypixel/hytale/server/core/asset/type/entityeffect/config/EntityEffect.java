// Stand-in for the Hytale server API: a entity effect asset.
package com.hypixel.hytale.server.core.asset.type.entityeffect.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;

public class EntityEffect {
    private static final IndexedAssetMap<String, EntityEffect> ASSETS = new IndexedAssetMap<>("EntityEffect", EntityEffect::new);

    private final String id;

    private EntityEffect(String id) {
        this.id = id;
    }

    public static IndexedAssetMap<String, EntityEffect> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }
}
