// Stand-in for the Hytale server API: the places a player teleported from, newest last.
package com.hypixel.hytale.builtin.teleport.components;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeleportHistory {
    private static final ComponentType<EntityStore, TeleportHistory> COMPONENT_TYPE = new ComponentType<>("TeleportHistory", TeleportHistory::new);

    public record Entry(String worldName, Vector3d position, Vector3f rotation, String name) {
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    public static ComponentType<EntityStore, TeleportHistory> getComponentType() {
        return COMPONENT_TYPE;
    }

    public void append(World world, Vector3d position, Vector3f rotation, String name) {
        entries.add(new Entry(world.getName(), position, rotation, name));
    }

    public List<Entry> getEntries() {
        return List.copyOf(entries);
    }
}
