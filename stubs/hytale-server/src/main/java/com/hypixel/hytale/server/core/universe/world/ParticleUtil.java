// Stand-in for the Hytale server API: shows a particle effect, one of the listed particle ids.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

import java.util.function.Function;

public final class ParticleUtil {
    private static final IndexedAssetMap<String, String> PARTICLES = new IndexedAssetMap<>("Particle", Function.identity());

    private ParticleUtil() { }

    public static void spawnParticleEffect(String name, Vector3d position, Store<EntityStore> store) {
        String world = store.getExternalData().getWorld().getName();
        if (PARTICLES.getAsset(name) == null) {
            Output.print("[particle " + world + "] unknown particle " + name);
            return;
        }
        Output.print("[particle " + world + "] " + name + " at " + position);
    }
}
