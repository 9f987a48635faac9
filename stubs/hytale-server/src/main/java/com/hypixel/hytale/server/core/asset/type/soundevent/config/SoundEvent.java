// Stand-in for the Hytale server API: a sound event asset.
package com.hypixel.hytale.server.core.asset.type.soundevent.config;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;

public class SoundEvent {
    private static final IndexedAssetMap<String, SoundEvent> ASSETS = new IndexedAssetMap<>("SoundEvent", SoundEvent::new);

    private final String id;

    private SoundEvent(String id) {
        this.id = id;
    }

    public static IndexedAssetMap<String, SoundEvent> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }
}
