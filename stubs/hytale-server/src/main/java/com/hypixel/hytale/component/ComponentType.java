// Stand-in for the Hytale server API: identifies one kind of component kept in a Store.
package com.hypixel.hytale.component;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

public final class ComponentType<ECS, T> {
    final String name;
    final Supplier<T> factory;
    final BiConsumer<Ref<ECS>, T> onAdd;

    public ComponentType(String name, Supplier<T> factory) {
        this(name, factory, null);
    }

    /**
     * onAdd runs when the component is added, as the engine's systems would react to it.
     */
    public ComponentType(String name, Supplier<T> factory, BiConsumer<Ref<ECS>, T> onAdd) {
        this.name = name;
        this.factory = factory;
        this.onAdd = onAdd;
    }

    @Override
    public String toString() {
        return name;
    }
}
