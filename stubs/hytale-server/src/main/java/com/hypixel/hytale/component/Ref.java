// Stand-in for the Hytale server API: a reference to one entity of a Store.
package com.hypixel.hytale.component;

public final class Ref<ECS> {
    private final Store<ECS> store;
    private final int index;
    volatile boolean valid = true;

    Ref(Store<ECS> store, int index) {
        this.store = store;
        this.index = index;
    }

    public Store<ECS> getStore() {
        return store;
    }

    public boolean isValid() {
        return valid;
    }

    public int getIndex() {
        return index;
    }
}
