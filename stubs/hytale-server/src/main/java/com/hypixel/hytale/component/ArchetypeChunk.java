// Stand-in for the Hytale server API: a group of entities handed to Store.forEachChunk.
package com.hypixel.hytale.component;

public final class ArchetypeChunk<ECS> {
    ArchetypeChunk() {
    }
}
