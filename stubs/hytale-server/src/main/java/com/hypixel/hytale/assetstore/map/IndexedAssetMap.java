// Stand-in for the Hytale server API: the assets of one kind, read from the stand-in's
// standin-assets.txt, so an id that is not listed there is unknown.
package com.hypixel.hytale.assetstore.map;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class IndexedAssetMap<K, T> {
    public static final int UNKNOWN_INDEX = Integer.MIN_VALUE;

    private final Map<K, Integer> indexes = new HashMap<>();
    private final List<T> assets = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public IndexedAssetMap(String kind, Function<String, T> factory) {
        for (String id : readIds(kind)) {
            indexes.put((K) id, assets.size());
            assets.add(factory.apply(id));
        }
    }

    public int getIndex(K key) {
        return indexes.getOrDefault(key, UNKNOWN_INDEX);
    }

    public T getAsset(int index) {
        return index >= 0 && index < assets.size() ? assets.get(index) : null;
    }

    public T getAsset(K key) {
        return getAsset(getIndex(key));
    }

    /**
     * Lines are "kind id"; blank lines and lines starting with # are skipped.
     */
    private static List<String> readIds(String kind) {
        var stream = IndexedAssetMap.class.getResourceAsStream("/standin-assets.txt");
        List<String> ids = new ArrayList<>();
        try (var reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && parts[0].equals(kind)) {
                    ids.add(parts[1]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }
}
