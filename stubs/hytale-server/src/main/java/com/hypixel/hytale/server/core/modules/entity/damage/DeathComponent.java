// Stand-in for the Hytale server API: marks a dead entity; adding it kills the entity and shows
// the death message.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class DeathComponent {
    private static final ComponentType<EntityStore, DeathComponent> COMPONENT_TYPE =
            new ComponentType<>("DeathComponent", () -> null, DeathComponent::die);

    private final Damage damage;

    private DeathComponent(Damage damage) {
        this.damage = damage;
    }

    public static ComponentType<EntityStore, DeathComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Damage getDamage() {
        return damage;
    }

    /**
     * Does nothing for an entity that is already dead.
     */
    public static void tryAddComponent(Store<EntityStore> store, Ref<EntityStore> ref, Damage damage) {
        if (store.getComponent(ref, COMPONENT_TYPE) == null) {
            store.addComponent(ref, COMPONENT_TYPE, new DeathComponent(damage));
        }
    }

    private static void die(Ref<EntityStore> ref, DeathComponent death) {
        EntityStatMap stats = ref.getStore().getComponent(ref, EntityStatMap.getComponentType());
        if (stats != null && stats.get(DefaultEntityStatTypes.getHealth()).get() > 0) {
            stats.setStatValue(DefaultEntityStatTypes.getHealth(), 0);
        }
        var message = death.damage.getSource().getDeathMessage(death.damage, ref);
        Output.print("[death " + EntityStore.label(ref) + "] " + message.getAnsiMessage());
    }
}
