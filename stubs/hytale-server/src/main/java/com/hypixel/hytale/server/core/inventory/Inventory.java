// Stand-in for the Hytale server API: a player's hotbar (9 slots) and storage (36 slots).
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.inventory.container.CombinedItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;

public class Inventory {
    private final SimpleItemContainer hotbar = new SimpleItemContainer(9);
    private final SimpleItemContainer storage = new SimpleItemContainer(36);

    public SimpleItemContainer getHotbar() {
        return hotbar;
    }

    public SimpleItemContainer getStorage() {
        return storage;
    }

    public CombinedItemContainer getCombinedHotbarFirst() {
        return new CombinedItemContainer(hotbar, storage);
    }
}
