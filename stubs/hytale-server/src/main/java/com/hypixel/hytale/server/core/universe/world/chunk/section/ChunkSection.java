// Stand-in for the Hytale server API: links a section to its chunk column.
package com.hypixel.hytale.server.core.universe.world.chunk.section;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public class ChunkSection {
    private static final ComponentType<ChunkStore, ChunkSection> COMPONENT_TYPE = new ComponentType<>("ChunkSection", () -> null);

    private final Ref<ChunkStore> column;

    public ChunkSection(Ref<ChunkStore> column) {
        this.column = column;
    }

    public static ComponentType<ChunkStore, ChunkSection> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Ref<ChunkStore> getChunkColumnReference() {
        return column;
    }
}
