/*
 * Spawns a named particle effect in a world, either at a given point or at an entity's current
 * position, and logs any failure instead of passing it on.
 */
package com.galvavex.chaos_tricks_integration_plugin.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.ParticleUtil;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class ModParticleUtil {
    public static void spawnParticleEffect(World world, String name, Vector3d pos) {

        try {
            var store = world.getEntityStore().getStore();
            ParticleUtil.spawnParticleEffect(name, pos, store);
        } catch (Exception e) {
            LogWrapper.logError("spawnParticleEffect exception", e);
        } catch (IncompatibleClassChangeError err) {
            LogWrapper.logError("spawnParticleEffect error", err.getMessage());
        }
    }

    public static void spawnParticleEffect(World world, String name, Ref<EntityStore> ref) {

        try {
            var store = world.getEntityStore().getStore();

            // The entity's TransformComponent supplies its position, and an entity without one is
            // logged and skipped.
            var transform = store.getComponent(ref, TransformComponent.getComponentType());
            if (transform == null) {
                LogWrapper.logError("spawnParticleEffect v2 transformComponent null");
                return;
            }

            // Cloned so the effect receives a copy rather than the entity's live position vector.
            var pos = transform.getPosition().clone();

            ParticleUtil.spawnParticleEffect(name, pos, store);
        } catch (Exception e) {
            LogWrapper.logError("spawnParticleEffect v2 exception", e);
        } catch (IncompatibleClassChangeError err) {
            LogWrapper.logError("spawnParticleEffect v2 error", err.getMessage());
        }
    }
}
