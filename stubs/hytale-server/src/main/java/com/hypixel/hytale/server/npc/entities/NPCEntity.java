// Stand-in for the Hytale server API: the component of an NPC's entity.
package com.hypixel.hytale.server.npc.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.npc.INonPlayerCharacter;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.role.Role;

public class NPCEntity implements INonPlayerCharacter {
    private static final ComponentType<EntityStore, NPCEntity> COMPONENT_TYPE = new ComponentType<>("NPCEntity", () -> null);

    private final String roleName;
    private final Role role = new Role();
    private Vector3d leashPoint;

    public NPCEntity(String roleName) {
        this.roleName = roleName;
    }

    public static ComponentType<EntityStore, NPCEntity> getComponentType() {
        return COMPONENT_TYPE;
    }

    @Override
    public String getRoleName() {
        return roleName;
    }

    public Role getRole() {
        return role;
    }

    /**
     * The NPC stays near this point.
     */
    public void saveLeashInformation(Vector3d position, Vector3f rotation) {
        leashPoint = position.clone();
    }

    public Vector3d getLeashPoint() {
        return leashPoint;
    }
}
