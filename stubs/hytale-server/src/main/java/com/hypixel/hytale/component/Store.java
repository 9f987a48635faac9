// Stand-in for the Hytale server API: holds components per entity Ref and resources, owned by
// one world thread.
package com.hypixel.hytale.component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

public final class Store<ECS> {
    private final ECS externalData;
    private final BooleanSupplier inThread;
    private final Map<Ref<ECS>, Map<ComponentType<ECS, ?>, Object>> entities = new ConcurrentHashMap<>();
    private final Map<ResourceType<ECS, ?>, Object> resources = new ConcurrentHashMap<>();
    private int nextIndex;
    /**
     * Told of each removed entity, so the host can print it.
     */
    private BiConsumer<Ref<ECS>, RemoveReason> removeListener = (ref, reason) -> { };

    public Store(ECS externalData, BooleanSupplier inThread) {
        this.externalData = externalData;
        this.inThread = inThread;
    }

    public ECS getExternalData() {
        return externalData;
    }

    public boolean isInThread() {
        return inThread.getAsBoolean();
    }

    public synchronized Ref<ECS> addEntity() {
        Ref<ECS> ref = new Ref<>(this, nextIndex++);
        entities.put(ref, new ConcurrentHashMap<>());
        return ref;
    }

    public void setRemoveListener(BiConsumer<Ref<ECS>, RemoveReason> removeListener) {
        this.removeListener = removeListener;
    }

    public void removeEntity(Ref<ECS> ref, RemoveReason reason) {
        if (entities.containsKey(ref)) {
            removeListener.accept(ref, reason);
        }
        entities.remove(ref);
        ref.valid = false;
    }

    public List<Ref<ECS>> getEntities() {
        return new ArrayList<>(entities.keySet());
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        var components = entities.get(ref);
        return components == null ? null : (T) components.get(type);
    }

    public <T> void addComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        putComponent(ref, type, component);
    }

    public <T> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        var components = entities.get(ref);
        if (components == null) {
            throw new IllegalStateException("entity " + ref.getIndex() + " is not in the store");
        }
        components.put(type, component);
        if (type.onAdd != null) {
            type.onAdd.accept(ref, component);
        }
    }

    public <T> void ensureComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        ensureAndGetComponent(ref, type);
    }

    public <T> T ensureAndGetComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        T component = getComponent(ref, type);
        if (component == null) {
            component = type.factory.get();
            putComponent(ref, type, component);
        }
        return component;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResource(ResourceType<ECS, T> type) {
        return (T) resources.computeIfAbsent(type, t -> type.factory.apply(this));
    }

    /**
     * All entities make one chunk here; the visitor returns true to stop.
     */
    public void forEachChunk(BiPredicate<ArchetypeChunk<ECS>, CommandBuffer<ECS>> visitor) {
        visitor.test(new ArchetypeChunk<>(), new CommandBuffer<>(this));
    }
}
