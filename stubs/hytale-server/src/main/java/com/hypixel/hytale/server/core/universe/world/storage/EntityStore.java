// Stand-in for the Hytale server API: the entities of one world.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.standin.Output;

public class EntityStore {
    private final World world;
    private final Store<EntityStore> store;

    public EntityStore(World world) {
        this.world = world;
        this.store = new Store<>(this, world::isInThread);
        store.setRemoveListener((ref, reason) -> {
            if (store.getComponent(ref, NPCEntity.getComponentType()) != null) {
                Output.print("[npc " + world.getName() + "] " + label(ref) + " removed");
            }
        });
    }

    public World getWorld() {
        return world;
    }

    public Store<EntityStore> getStore() {
        return store;
    }

    /**
     * A player's name, or an NPC's role with its entity number, for console lines.
     */
    public static String label(Ref<EntityStore> ref) {
        Store<EntityStore> store = ref.getStore();
        PlayerRef player = store.getComponent(ref, PlayerRef.getComponentType());
        if (player != null) {
            return player.getUsername();
        }
        NPCEntity npc = store.getComponent(ref, NPCEntity.getComponentType());
        return (npc != null ? npc.getRoleName() : "entity") + "#" + ref.getIndex();
    }
}
