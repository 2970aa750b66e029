// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

/** A player's 36 item slots (0-8 the hotbar) and the selected hotbar slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;

    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= SELECTION_SIZE) throw new IllegalArgumentException("Invalid selected slot " + slot);
        this.selected = slot;
    }

    public ItemStack getSelectedItem() { return items[selected]; }
    public void setSelectedItem(ItemStack stack) { items[selected] = stack == null ? ItemStack.EMPTY : stack; }
    public int getContainerSize() { return INVENTORY_SIZE; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < INVENTORY_SIZE ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }
}
