// Stand-in for the Hytale server API: applies a hit: the camera effect it carries, the health
// loss, and death when health reaches its minimum.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.camera.CameraEffect;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public final class DamageSystems {
    private DamageSystems() { }

    public static void executeDamage(Ref<EntityStore> ref, Store<EntityStore> store, Damage damage) {
        Damage.CameraEffect camera = damage.getMetaStore().getMetaObject(Damage.CAMERA_EFFECT);
        if (camera != null) {
            CameraEffect effect = CameraEffect.getAssetMap().getAsset(camera.getEffectIndex());
            Output.print("[camera " + EntityStore.label(ref) + "] " + (effect != null ? effect.getId() : "unknown camera effect"));
        }

        EntityStatMap stats = store.getComponent(ref, EntityStatMap.getComponentType());
        if (stats == null) {
            return;
        }
        int health = DefaultEntityStatTypes.getHealth();
        stats.addStatValue(health, -damage.getAmount());
        EntityStatValue value = stats.get(health);
        if (value.get() <= value.getMin()) {
            DeathComponent.tryAddComponent(store, ref, damage);
        }
    }
}
