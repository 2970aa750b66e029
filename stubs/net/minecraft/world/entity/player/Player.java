// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: abilities, game mode, inventory (main hand = selected hotbar slot) and item cooldowns. */
public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative;
    /**
     * Nothing here turns spectator on, so isSpectator stays false, unlike a game player in
     * spectator mode.
     */
    private boolean spectator;

    public Player(Level level) {
        this(EntityType.PLAYER, level);
    }

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return creative; }

    @Override
    public boolean isSpectator() { return spectator; }

    /** Host hook: creative mode (instant build and may fly; flight stops when turned off). */
    public void setCreative(boolean creative) {
        // Abilities here have no may-fly flag, which the game's creative mode also sets.
        this.creative = creative;
        abilities.instabuild = creative;
        abilities.invulnerable = creative;
        if (!creative) abilities.flying = false;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    protected boolean hasGravity() { return !abilities.flying && super.hasGravity(); }

    @Override
    public boolean isPickable() { return !spectator && super.isPickable(); }
}
