// Stand-in for the game (Minecraft).
package net.minecraft.world.item.equipment;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

/** Where a stack is worn, the sound it makes and the worn asset (null for none). */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, ResourceKey<EquipmentAsset> assetId) {
    public static Builder builder(EquipmentSlot slot) {
        return new Builder(slot);
    }

    public static final class Builder {
        private final EquipmentSlot slot;
        /**
         * Left unset, the sound stays null here, unlike the game, whose builder starts with the
         * generic armour-equip sound.
         */
        private Holder<SoundEvent> equipSound;
        private ResourceKey<EquipmentAsset> assetId;

        private Builder(EquipmentSlot slot) {
            this.slot = slot;
        }

        public Builder setEquipSound(Holder<SoundEvent> equipSound) {
            this.equipSound = equipSound;
            return this;
        }

        public Builder setAsset(ResourceKey<EquipmentAsset> assetId) {
            this.assetId = assetId;
            return this;
        }

        public Equippable build() {
            return new Equippable(slot, equipSound, assetId);
        }
    }
}
