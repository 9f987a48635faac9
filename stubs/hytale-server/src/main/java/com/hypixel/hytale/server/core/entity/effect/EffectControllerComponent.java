// Stand-in for the Hytale server API: the effects on an entity, each until its end time.
package com.hypixel.hytale.server.core.entity.effect;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.OverlapBehavior;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EffectControllerComponent {
    private static final ComponentType<EntityStore, EffectControllerComponent> COMPONENT_TYPE =
            new ComponentType<>("EffectControllerComponent", EffectControllerComponent::new);
    private static final float DEFAULT_DURATION = 10f;

    private final Map<String, Long> endTimes = new ConcurrentHashMap<>();

    public static ComponentType<EntityStore, EffectControllerComponent> getComponentType() {
        return COMPONENT_TYPE;
    }

    public void addEffect(Ref<EntityStore> ref, EntityEffect effect, Store<EntityStore> store) {
        addEffect(ref, effect, DEFAULT_DURATION, OverlapBehavior.OVERWRITE, store);
    }

    /**
     * duration is in seconds. EXTEND adds to a running effect, IGNORE keeps it as it is.
     */
    public void addEffect(Ref<EntityStore> ref, EntityEffect effect, float duration, OverlapBehavior overlap,
                          Store<EntityStore> store) {
        long now = System.currentTimeMillis();
        long running = Math.max(0, endTimes.getOrDefault(effect.getId(), now) - now);
        if (running > 0 && overlap == OverlapBehavior.IGNORE) {
            return;
        }
        long start = overlap == OverlapBehavior.EXTEND ? now + running : now;
        endTimes.put(effect.getId(), start + (long) (duration * 1000));
        Output.print("[effect " + EntityStore.label(ref) + "] " + effect.getId() + " for " + duration + " s");
    }

    public boolean hasEffect(String effectId) {
        return endTimes.getOrDefault(effectId, 0L) > System.currentTimeMillis();
    }
}
