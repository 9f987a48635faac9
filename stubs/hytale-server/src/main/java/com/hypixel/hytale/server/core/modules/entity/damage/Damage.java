// Stand-in for the Hytale server API: one hit on an entity, with its source, cause and amount.
package com.hypixel.hytale.server.core.modules.entity.damage;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Damage {
    public static final MetaKey<CameraEffect> CAMERA_EFFECT = new MetaKey<>();
    public static final Source NULL_SOURCE = new Source();

    private final Source source;
    private final DamageCause cause;
    private final float amount;
    private final MetaStore metaStore = new MetaStore();

    public Damage(Source source, DamageCause cause, float amount) {
        this.source = source;
        this.cause = cause;
        this.amount = amount;
    }

    public Source getSource() {
        return source;
    }

    public DamageCause getCause() {
        return cause;
    }

    public float getAmount() {
        return amount;
    }

    public MetaStore getMetaStore() {
        return metaStore;
    }

    /**
     * Where a hit comes from; it words the death message.
     */
    public static class Source {
        public Message getDeathMessage(Damage damage, Ref<EntityStore> target) {
            return Message.raw(EntityStore.label(target) + " died (" + damage.getCause().getId() + ")");
        }
    }

    public static class CommandSource extends Source {
        private final CommandSender sender;
        private final String commandName;

        public CommandSource(CommandSender sender, String commandName) {
            this.sender = sender;
            this.commandName = commandName;
        }

        public CommandSender getSender() {
            return sender;
        }

        @Override
        public Message getDeathMessage(Damage damage, Ref<EntityStore> target) {
            return Message.raw(EntityStore.label(target) + " was killed by /" + commandName);
        }
    }

    public static class CameraEffect {
        private final int effectIndex;

        public CameraEffect(int effectIndex) {
            this.effectIndex = effectIndex;
        }

        public int getEffectIndex() {
            return effectIndex;
        }
    }

    public static final class MetaKey<T> {
    }

    public static final class MetaStore {
        private final Map<MetaKey<?>, Object> values = new ConcurrentHashMap<>();

        public <T> void putMetaObject(MetaKey<T> key, T value) {
            values.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T getMetaObject(MetaKey<T> key) {
            return (T) values.get(key);
        }
    }
}
