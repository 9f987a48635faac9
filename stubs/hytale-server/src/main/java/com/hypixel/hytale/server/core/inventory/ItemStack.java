// Stand-in for the Hytale server API: a stack of one item.
package com.hypixel.hytale.server.core.inventory;

public class ItemStack {
    public static final int MAX_STACK = 100;

    private final String itemId;
    private final int quantity;
    private final float durability;

    public ItemStack(String itemId, int quantity) {
        this(itemId, quantity, -1);
    }

    private ItemStack(String itemId, int quantity, float durability) {
        this.itemId = itemId;
        this.quantity = quantity;
        this.durability = durability;
    }

    public ItemStack withDurability(float durability) {
        return new ItemStack(itemId, quantity, durability);
    }

    public ItemStack withQuantity(int quantity) {
        return new ItemStack(itemId, quantity, durability);
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public float getDurability() {
        return durability;
    }

    public boolean isStackableWith(ItemStack other) {
        return itemId.equals(other.itemId) && durability == other.durability;
    }
}
