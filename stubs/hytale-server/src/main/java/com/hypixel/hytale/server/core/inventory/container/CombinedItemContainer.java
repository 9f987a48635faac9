// Stand-in for the Hytale server API: several containers filled in order.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.List;

public class CombinedItemContainer {
    private final List<SimpleItemContainer> containers;

    public CombinedItemContainer(SimpleItemContainer... containers) {
        this.containers = List.of(containers);
    }

    /**
     * Tops up matching stacks in every container before using an empty slot. Returns how many
     * did not fit.
     */
    public int addItemStack(ItemStack stack) {
        int left = stack.getQuantity();
        for (boolean intoEmpty : new boolean[]{false, true}) {
            for (SimpleItemContainer container : containers) {
                if (left > 0) {
                    left = container.add(stack.withQuantity(left), intoEmpty);
                }
            }
        }
        return left;
    }
}
