// Stand-in for the Hytale server API: a block type asset.
package com.hypixel.hytale.server.core.asset.type.blocktype.config;

import com.hypixel.hytale.assetstore.map.BlockTypeAssetMap;

public class BlockType {
    public static final BlockType EMPTY = new BlockType("Empty");
    private static final BlockTypeAssetMap<String, BlockType> ASSETS =
            new BlockTypeAssetMap<>(id -> id.equals(EMPTY.getId()) ? EMPTY : new BlockType(id));

    private final String id;

    private BlockType(String id) {
        this.id = id;
    }

    public static BlockTypeAssetMap<String, BlockType> getAssetMap() {
        return ASSETS;
    }

    public String getId() {
        return id;
    }
}
