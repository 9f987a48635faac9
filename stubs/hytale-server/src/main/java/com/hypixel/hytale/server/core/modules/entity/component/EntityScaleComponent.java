// Stand-in for the Hytale server API: an entity's size.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class EntityScaleComponent {
    private static final ComponentType<EntityStore, EntityScaleComponent> COMPONENT_TYPE = new ComponentType<>("EntityScaleComponent",
            () -> new EntityScaleComponent(1f), (ref, scale) -> Output.print("[scale] " + EntityStore.label(ref) + " " + scale.getScale()));

    private float scale;

    public EntityScaleComponent(float scale) {
        this.scale = scale;
    }

    public static ComponentType<EntityStore, EntityScaleComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
