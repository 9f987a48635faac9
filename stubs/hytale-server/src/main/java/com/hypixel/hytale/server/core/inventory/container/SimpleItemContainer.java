// Stand-in for the Hytale server API: a fixed row of item slots.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

import java.util.List;

public class SimpleItemContainer {
    private final ItemStack[] slots;

    public SimpleItemContainer(int capacity) {
        this.slots = new ItemStack[capacity];
    }

    public synchronized ItemStack getItemStack(int slot) {
        return slots[slot];
    }

    /**
     * Fills stacks of the same item first, then empty slots. Returns how many did not fit.
     */
    synchronized int add(ItemStack stack, boolean intoEmpty) {
        int left = stack.getQuantity();
        for (int i = 0; i < slots.length && left > 0; i++) {
            ItemStack slot = slots[i];
            if (slot == null ? intoEmpty : !intoEmpty && slot.isStackableWith(stack)) {
                int have = slot == null ? 0 : slot.getQuantity();
                int moved = Math.min(left, ItemStack.MAX_STACK - have);
                slots[i] = stack.withQuantity(have + moved);
                left -= moved;
            }
        }
        return left;
    }

    /**
     * Adds each stack to the container; what does not fit is dropped at the entity's feet.
     */
    public static void addOrDropItemStacks(Store<EntityStore> store, Ref<EntityStore> ref,
                                           CombinedItemContainer container, List<ItemStack> stacks) {
        String who = EntityStore.label(ref);
        for (ItemStack stack : stacks) {
            int left = container.addItemStack(stack);
            int added = stack.getQuantity() - left;
            if (added > 0) {
                Output.print("[inventory " + who + "] +" + added + " " + stack.getItemId());
            }
            if (left > 0) {
                var pos = store.getComponent(ref, TransformComponent.getComponentType()).getPosition();
                Output.print("[drop " + who + "] " + left + " " + stack.getItemId() + " at " + pos);
            }
        }
    }
}
