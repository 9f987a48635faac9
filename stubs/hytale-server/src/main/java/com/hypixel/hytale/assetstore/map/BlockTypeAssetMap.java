// Stand-in for the Hytale server API: the block type assets.
package com.hypixel.hytale.assetstore.map;

import java.util.function.Function;

public class BlockTypeAssetMap<K, T> extends IndexedAssetMap<K, T> {
    public BlockTypeAssetMap(Function<String, T> factory) {
        super("BlockType", factory);
    }
}
