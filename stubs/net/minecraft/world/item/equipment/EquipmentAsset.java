// Stand-in for the game (Minecraft).
package net.minecraft.world.item.equipment;

/** Marks keys of worn-model assets. */
public interface EquipmentAsset {
}
