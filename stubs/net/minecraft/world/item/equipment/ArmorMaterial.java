// Stand-in for the game (Minecraft).
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/** What armour made of one material gives: defense per piece, sounds, repair tag and worn asset. */
public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, int enchantmentValue, Holder<SoundEvent> equipSound,
        float toughness, float knockbackResistance, TagKey<Item> repairIngredient, ResourceKey<EquipmentAsset> assetId) {
    public ItemAttributeModifiers createAttributes(ArmorType type) {
        return new ItemAttributeModifiers(defense.getOrDefault(type, 0), toughness, knockbackResistance);
    }
}
