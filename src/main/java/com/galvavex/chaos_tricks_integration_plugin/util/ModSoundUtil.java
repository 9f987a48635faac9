/*
 * Plays a named sound at a position, either through the store for all listeners or directed at one
 * player, with a category chosen by name. The work is queued on the world through world.execute,
 * so the checks and playback run later inside that task. Failures there are logged, not thrown to
 * the caller.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.SoundUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class ModSoundUtil {

    public static void spawnSound(World world,
                                  PlayerRef p,
                                  String soundName,
                                  Vector3d pos,
                                  boolean affectToAll,
                                  String category)
    {
        if (soundName == null || soundName.isEmpty()) {
            return;
        }

        // pos is read when the task runs, not when it is queued, so any change the caller makes to
        // it in between moves the sound.
        world.execute(() -> {

            try {
                // Playback needs both a player sender and a live entity reference; if either is
                // missing, the sound is skipped with an error log.
                var sender = WorldUtil.getPlayerSender(p);
                if (sender == null) {
                    LogWrapper.logError("spawnSound skip play sound, null player sender");
                    return;
                }

                Ref<EntityStore> ref = p.getReference();
                if (ref == null) {
                    LogWrapper.logError("spawnSound null player ref");
                    return;
                }

                var store = ref.getStore();

                // Sound events are addressed by numeric index, so the name is resolved through the
                // asset map first.
                var soundId = SoundEvent.getAssetMap().getIndex(soundName);
                var soundType = getSoundCategory(category);

                // With affectToAll set, the sound plays through the store without a target;
                // otherwise playback is directed at the player's own entity reference.
                if (affectToAll) {
                    SoundUtil.playSoundEvent3d(soundId, soundType, pos.x, pos.y, pos.z, store);
                } else {
                    SoundUtil.playSoundEvent3dToPlayer(ref, soundId, soundType, pos.x, pos.y, pos.z, store);
                }
            } catch (Exception ex) {
                LogWrapper.logError("spawnSound exception", ex);
            } catch (IncompatibleClassChangeError err) {
                LogWrapper.logError("spawnSound error", err.getMessage());
            }
        });
    }

    private static SoundCategory getSoundCategory(String category) {
        // Matching is exact and case-sensitive: "UI", "Ambient" and "Music" map to their
        // categories, and anything else, such as "ui", becomes SFX.
        return switch (category) {
            case "UI" -> SoundCategory.UI;
            case "Ambient" -> SoundCategory.Ambient;
            case "Music" -> SoundCategory.Music;
            default -> SoundCategory.SFX;
        };
    }
}
