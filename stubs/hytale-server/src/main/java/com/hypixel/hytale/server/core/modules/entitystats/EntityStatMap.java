// Stand-in for the Hytale server API: an entity's stats; only health is kept here.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class EntityStatMap {
    private static final ComponentType<EntityStore, EntityStatMap> COMPONENT_TYPE = new ComponentType<>("EntityStatMap", () -> null);

    private final String owner;
    private final EntityStatValue health;

    /**
     * owner names the entity in console lines.
     */
    public EntityStatMap(String owner, float maxHealth) {
        this.owner = owner;
        this.health = new EntityStatValue(DefaultEntityStatTypes.getHealth(), 0, maxHealth, maxHealth);
    }

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() {
        return COMPONENT_TYPE;
    }

    public EntityStatValue get(int index) {
        return index == health.getIndex() ? health : null;
    }

    public void setStatValue(int index, float value) {
        EntityStatValue stat = get(index);
        float before = stat.get();
        stat.set(value);
        Output.print("[health " + owner + "] " + before + " -> " + stat.get());
    }

    public void addStatValue(int index, float amount) {
        setStatValue(index, get(index).get() + amount);
    }

    public void maximizeStatValue(int index) {
        setStatValue(index, get(index).getMax());
    }
}
