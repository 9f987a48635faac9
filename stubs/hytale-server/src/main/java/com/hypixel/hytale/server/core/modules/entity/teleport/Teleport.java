// Stand-in for the Hytale server API: a teleport request; adding it to an entity moves the entity.
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class Teleport {
    private static final ComponentType<EntityStore, Teleport> COMPONENT_TYPE =
            new ComponentType<>("Teleport", () -> null, Teleport::apply);

    private final World world;
    private final Vector3d position;
    private final Vector3f bodyRotation;
    private final Vector3f headRotation;

    private Teleport(World world, Vector3d position, Vector3f bodyRotation, Vector3f headRotation) {
        this.world = world;
        this.position = position;
        this.bodyRotation = bodyRotation;
        this.headRotation = headRotation;
    }

    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * A null world keeps the player in its current world.
     */
    public static Teleport createForPlayer(World world, Transform transform) {
        return new Teleport(world, transform.getPosition(), transform.getRotation(), null);
    }

    public static Teleport createExact(Vector3d position, Vector3f bodyRotation, Vector3f headRotation) {
        return new Teleport(null, position, bodyRotation, headRotation);
    }

    private static void apply(Ref<EntityStore> ref, Teleport teleport) {
        Store<EntityStore> store = ref.getStore();
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        transform.getPosition().assign(teleport.position);
        transform.getRotation().y = teleport.bodyRotation.y;
        HeadRotation head = store.getComponent(ref, HeadRotation.getComponentType());
        if (head != null && teleport.headRotation != null) {
            head.getRotation().y = teleport.headRotation.y;
        }
        Output.print("[teleport " + EntityStore.label(ref) + "] " + teleport.position);
    }
}
