// Stand-in for the Hytale server API: a fluid asset.
package com.hypixel.hytale.server.core.asset.type.fluid;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;

public class Fluid {
    private static final IndexedAssetMap<String, Fluid> ASSETS = new IndexedAssetMap<>("Fluid", Fluid::new);

    private final String id;

    private Fluid(String id) {
        this.id = id;
    }

    public static IndexedAssetMap<String, Fluid> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }

    /**
     * Only listed fluids exist here, so none is the unknown placeholder.
     */
    public boolean isUnknown() {
        return false;
    }

    public int getMaxFluidLevel() {
        return 8;
    }
}
