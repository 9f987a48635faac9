// Stand-in for the Hytale server API: the NPC roles (those listed in the stand-in's assets) and
// NPC spawning.
package com.hypixel.hytale.server.npc;

import com.hypixel.hytale.assetstore.map.IndexedAssetMap;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.function.consumer.TriConsumer;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.npc.INonPlayerCharacter;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.asset.builder.Builder;
import com.hypixel.hytale.server.npc.asset.builder.BuilderInfo;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.role.Role;
import com.hypixel.hytale.server.spawning.SpawningContext;
import com.hypixel.hytale.standin.Output;

import it.unimi.dsi.fastutil.Pair;

import java.util.UUID;

public class NPCPlugin {
    private static final NPCPlugin INSTANCE = new NPCPlugin();

    private final IndexedAssetMap<String, Builder<Role>> roles = new IndexedAssetMap<>("NPCRole", Builder::new);

    public static NPCPlugin get() {
        return INSTANCE;
    }

    public boolean hasRoleName(String roleName) {
        return roles.getAsset(roleName) != null;
    }

    public BuilderInfo getRoleInfo(String roleName) {
        int index = roles.getIndex(roleName);
        return index == IndexedAssetMap.UNKNOWN_INDEX ? null : new BuilderInfo(index, roleName);
    }

    /**
     * Roles are validated when the assets load, so there is nothing left to do here.
     */
    public void forceValidation(int roleIndex) {
    }

    public boolean testAndValidateRole(BuilderInfo info) {
        return roles.getAsset(info.getIndex()) != null;
    }

    public Builder<Role> tryGetCachedValidRole(int roleIndex) {
        return roles.getAsset(roleIndex);
    }

    public Pair<Ref<EntityStore>, NPCEntity> spawnEntity(Store<EntityStore> store, int roleIndex, Vector3d position,
                                                         Vector3f rotation, Model model,
                                                         TriConsumer<NPCEntity, Ref<EntityStore>, Store<EntityStore>> postSpawn) {
        Builder<Role> role = roles.getAsset(roleIndex);
        if (role == null) {
            return null;
        }
        Ref<EntityStore> ref = store.addEntity();
        NPCEntity npc = new NPCEntity(role.getName());
        store.putComponent(ref, NPCEntity.getComponentType(), npc);
        store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(new Transform(position.clone(), rotation.clone())));
        store.putComponent(ref, HeadRotation.getComponentType(), new HeadRotation(rotation.clone()));
        store.putComponent(ref, UUIDComponent.getComponentType(), new UUIDComponent(UUID.randomUUID()));
        store.putComponent(ref, MovementStatesComponent.getComponentType(), new MovementStatesComponent());
        if (model != null && model.getBoundingBox() != null) {
            store.putComponent(ref, BoundingBox.getComponentType(), new BoundingBox(model.getBoundingBox()));
        }
        String scale = model == null ? "" : " scale " + model.getScale();
        Output.print("[npc " + store.getExternalData().getWorld().getName() + "] " + EntityStore.label(ref) + " at " + position + scale);
        if (postSpawn != null) {
            postSpawn.accept(npc, ref, store);
        }
        return Pair.of(ref, npc);
    }

    public Pair<Ref<EntityStore>, INonPlayerCharacter> spawnNPC(Store<EntityStore> store, String roleName, String variant,
                                                                Vector3d position, Vector3f rotation) {
        BuilderInfo info = getRoleInfo(roleName);
        if (info == null) {
            return null;
        }
        SpawningContext context = new SpawningContext();
        context.setSpawnable(roles.getAsset(info.getIndex()));
        var spawned = spawnEntity(store, info.getIndex(), position, rotation, context.getModel(), null);
        return Pair.of(spawned.first(), spawned.second());
    }
}
