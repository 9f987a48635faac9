// Stand-in for the Hytale server API: a group of entities handed to Store.forEachChunk.
package com.hypixel.hytale.component;

import java.util.List;

public final class ArchetypeChunk<ECS> {
    private final List<Ref<ECS>> refs;

    ArchetypeChunk(List<Ref<ECS>> refs) {
        this.refs = refs;
    }

    public List<Ref<ECS>> getRefs() {
        return refs;
    }
}
