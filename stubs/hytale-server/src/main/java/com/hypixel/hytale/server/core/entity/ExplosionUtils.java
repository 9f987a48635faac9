// Stand-in for the Hytale server API: an explosion that damages the entities in its radius and,
// when its config says so, clears the blocks in its radius.
package com.hypixel.hytale.server.core.entity;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public final class ExplosionUtils {
    private ExplosionUtils() { }

    public static void performExplosion(Damage.Source source, Vector3d position, ExplosionConfig config,
                                        Ref<EntityStore> sourceRef, CommandBuffer<EntityStore> buffer,
                                        Store<ChunkStore> chunkStore) {
        World world = chunkStore.getExternalData().getWorld();
        Output.print("[explosion " + world.getName() + "] at " + position + " radius " + config.blockDamageRadius);

        if (config.damageEntities) {
            Store<EntityStore> store = buffer.getStore();
            for (Ref<EntityStore> ref : store.getEntities()) {
                TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
                if (ref.equals(sourceRef) || transform == null) {
                    continue;
                }
                Vector3d pos = transform.getPosition();
                double distance = Math.sqrt(Math.pow(pos.x - position.x, 2) + Math.pow(pos.y - position.y, 2) + Math.pow(pos.z - position.z, 2));
                if (distance <= config.entityDamageRadius) {
                    float amount = config.entityDamage * (1 - config.entityDamageFalloff * (float) (distance / config.entityDamageRadius));
                    DamageSystems.executeDamage(ref, store, new Damage(source, new DamageCause("EXPLOSION"), amount));
                }
            }
        }

        if (config.damageBlocks) {
            int r = config.blockDamageRadius;
            int cx = (int) Math.floor(position.x);
            int cy = (int) Math.floor(position.y);
            int cz = (int) Math.floor(position.z);
            for (int x = -r; x <= r; x++) {
                for (int y = -r; y <= r; y++) {
                    for (int z = -r; z <= r; z++) {
                        if (x * x + y * y + z * z <= r * r && world.isSolid(cx + x, cy + y, cz + z)) {
                            world.setBlock(cx + x, cy + y, cz + z, "Empty");
                        }
                    }
                }
            }
        }
    }
}
