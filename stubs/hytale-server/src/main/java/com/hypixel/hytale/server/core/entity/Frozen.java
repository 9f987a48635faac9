// Stand-in for the Hytale server API: marks an entity that does not move by itself.
package com.hypixel.hytale.server.core.entity;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class Frozen {
    private static final ComponentType<EntityStore, Frozen> COMPONENT_TYPE = new ComponentType<>("Frozen", Frozen::new,
            (ref, frozen) -> Output.print("[frozen] " + EntityStore.label(ref)));

    public static ComponentType<EntityStore, Frozen> getComponentType() {
        return COMPONENT_TYPE;
    }
}
