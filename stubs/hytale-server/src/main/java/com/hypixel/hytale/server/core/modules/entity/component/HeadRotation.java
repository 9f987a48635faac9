// Stand-in for the Hytale server API: where an entity looks.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class HeadRotation {
    private static final ComponentType<EntityStore, HeadRotation> COMPONENT_TYPE = new ComponentType<>("HeadRotation", () -> null);

    private final Vector3f rotation;

    public HeadRotation(Vector3f rotation) {
        this.rotation = rotation;
    }

    public static ComponentType<EntityStore, HeadRotation> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Vector3f getRotation() {
        return rotation;
    }
}
