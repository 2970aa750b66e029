// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

/** Where an item is held or worn. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
