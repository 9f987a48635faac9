// Stand-in for the Hytale server API: the buffer through which a system changes a Store.
package com.hypixel.hytale.component;

public final class CommandBuffer<ECS> {
    private final Store<ECS> store;

    CommandBuffer(Store<ECS> store) {
        this.store = store;
    }

    public Store<ECS> getStore() {
        return store;
    }
}
