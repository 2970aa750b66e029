/*
 * Defines two armor materials, each giving armor points for one slot only. ModItems reads them to
 * build the attribute modifiers, equip sound and worn model for the matching items.
 */
package kr.bravalia.owjuno.registry;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class ModArmorMaterials {
	private static final ResourceKey<EquipmentAsset> MARTIAN_OVERBOOTS_ASSET =
		ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("owjuno", "martian_overboots"));

	/**
	 * Durability, enchantability, toughness and knockback resistance are all zero, so only the
	 * single boots armor point has an effect. The worn model comes from this mod's own equipment
	 * asset.
	 */
	public static final ArmorMaterial MARTIAN_OVERBOOTS = new ArmorMaterial(
		0,
		Map.of(ArmorType.BOOTS, 1),
		0,
		SoundEvents.ARMOR_EQUIP_IRON,
		0.0F,
		0.0F,
		ItemTags.REPAIRS_IRON_ARMOR,
		MARTIAN_OVERBOOTS_ASSET
	);

	/**
	 * Reuses the vanilla leather asset, so the worn chestplate is drawn with the leather model
	 * while granting five armor points.
	 */
	public static final ArmorMaterial GLIDE_BOOSTER = new ArmorMaterial(
		0,
		Map.of(ArmorType.CHESTPLATE, 5),
		0,
		SoundEvents.ARMOR_EQUIP_LEATHER,
		0.0F,
		0.0F,
		ItemTags.REPAIRS_LEATHER_ARMOR,
		EquipmentAssets.LEATHER
	);

	private ModArmorMaterials() {
	}
}
