// Stand-in for the Hytale server API: plays a sound event at a position.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public final class SoundUtil {
    private SoundUtil() { }

    public static void playSoundEvent3d(int soundIndex, SoundCategory category, double x, double y, double z,
                                        Store<EntityStore> store) {
        play(store.getExternalData().getWorld().getName(), soundIndex, category, x, y, z);
    }

    public static void playSoundEvent3dToPlayer(Ref<EntityStore> listener, int soundIndex, SoundCategory category,
                                                double x, double y, double z, Store<EntityStore> store) {
        play(EntityStore.label(listener), soundIndex, category, x, y, z);
    }

    private static void play(String who, int soundIndex, SoundCategory category, double x, double y, double z) {
        SoundEvent sound = SoundEvent.getAssetMap().getAsset(soundIndex);
        if (sound == null) {
            Output.print("[sound " + who + "] unknown sound index " + soundIndex);
            return;
        }
        Output.print("[sound " + who + "] " + sound.getId() + " (" + category + ") at " + new Vector3d(x, y, z));
    }
}
