// Stand-in for the game (Minecraft).
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

/** The armour pieces the mod makes, with the slot each is worn in. */
public enum ArmorType {
    /**
     * Only two of the game's armour types exist here.
     */
    CHESTPLATE(EquipmentSlot.CHEST),
    BOOTS(EquipmentSlot.FEET);

    private final EquipmentSlot slot;

    ArmorType(EquipmentSlot slot) {
        this.slot = slot;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }
}
