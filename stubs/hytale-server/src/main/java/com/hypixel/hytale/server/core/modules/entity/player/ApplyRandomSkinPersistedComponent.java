// Stand-in for the Hytale server API: marks an entity whose random skin is kept when saved.
package com.hypixel.hytale.server.core.modules.entity.player;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class ApplyRandomSkinPersistedComponent {
    public static final ApplyRandomSkinPersistedComponent INSTANCE = new ApplyRandomSkinPersistedComponent();
    private static final ComponentType<EntityStore, ApplyRandomSkinPersistedComponent> COMPONENT_TYPE =
            new ComponentType<>("ApplyRandomSkinPersistedComponent", () -> INSTANCE);

    public static ComponentType<EntityStore, ApplyRandomSkinPersistedComponent> getComponentType() {
        return COMPONENT_TYPE;
    }
}
