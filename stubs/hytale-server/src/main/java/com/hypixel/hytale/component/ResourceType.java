// Stand-in for the Hytale server API: identifies one resource kept once per Store.
package com.hypixel.hytale.component;

import java.util.function.Function;

public final class ResourceType<ECS, T> {
    final Function<Store<ECS>, T> factory;

    public ResourceType(Function<Store<ECS>, T> factory) {
        this.factory = factory;
    }
}
