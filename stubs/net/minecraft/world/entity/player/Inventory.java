// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

/** A player's 36 item slots (0-8 the hotbar) and the selected hotbar slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() { return selected; }

    public ItemStack getSelectedItem() { return items[selected]; }
    public void setSelectedItem(ItemStack stack) { items[selected] = stack == null ? ItemStack.EMPTY : stack; }
}
