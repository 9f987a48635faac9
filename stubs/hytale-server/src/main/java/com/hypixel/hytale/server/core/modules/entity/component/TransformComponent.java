// Stand-in for the Hytale server API: an entity's position and body rotation.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class TransformComponent {
    private static final ComponentType<EntityStore, TransformComponent> COMPONENT_TYPE = new ComponentType<>("TransformComponent", () -> null);

    private final Transform transform;

    public TransformComponent(Transform transform) {
        this.transform = transform;
    }

    public static ComponentType<EntityStore, TransformComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Vector3d getPosition() {
        return transform.getPosition();
    }

    public Vector3f getRotation() {
        return transform.getRotation();
    }
}
