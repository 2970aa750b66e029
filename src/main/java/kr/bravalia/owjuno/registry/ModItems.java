/*
 * Registers the mod's items on a deferred register. Each Item.Properties is built through two
 * helpers so every id matches its registry name. Armor items also get attributes and an equippable
 * component from ModArmorMaterials. The static checks test a stack against these items by
 * identity. They call get(), so they are for use after registration has run.
 */
package kr.bravalia.owjuno.registry;

import kr.bravalia.owjuno.item.CraftingComponentItem;
import kr.bravalia.owjuno.item.GlideBoosterItem;
import kr.bravalia.owjuno.item.HyperRingLauncherItem;
import kr.bravalia.owjuno.item.MartianOverbootsItem;
import kr.bravalia.owjuno.item.MediblasterItem;
import kr.bravalia.owjuno.item.OrbitalDeviceItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "owjuno");

	/**
	 * Three crafting components share one class and differ only by their tooltip translation key.
	 */
	public static final RegistryObject<Item> RED_PROMISE_TOKEN = ITEMS.register(
		"red_promise_token",
		() -> new CraftingComponentItem(properties("red_promise_token"), "tooltip.owjuno.red_promise_token")
	);

	public static final RegistryObject<Item> ORBITAL_COMMUNICATOR = ITEMS.register(
		"orbital_communicator",
		() -> new CraftingComponentItem(properties("orbital_communicator"), "tooltip.owjuno.orbital_communicator")
	);

	public static final RegistryObject<Item> PULSAR_TORPEDO = ITEMS.register(
		"pulsar_torpedo",
		() -> new CraftingComponentItem(properties("pulsar_torpedo"), "tooltip.owjuno.pulsar_torpedo_component")
	);

	public static final RegistryObject<Item> MEDIBLASTER = ITEMS.register(
		"mediblaster",
		() -> new MediblasterItem(properties("mediblaster").stacksTo(1))
	);

	public static final RegistryObject<Item> MARTIAN_OVERBOOTS = ITEMS.register(
		"martian_overboots",
		() -> new MartianOverbootsItem(equippedProperties("martian_overboots", ModArmorMaterials.MARTIAN_OVERBOOTS, ArmorType.BOOTS))
	);

	/**
	 * Both boosters share one material and the chest slot. The boolean marks the pulsar variant,
	 * which isPulsarGlideBooster detects by item identity rather than by this flag.
	 */
	public static final RegistryObject<Item> GLIDE_BOOSTER = ITEMS.register(
		"glide_booster",
		() -> new GlideBoosterItem(equippedProperties("glide_booster", ModArmorMaterials.GLIDE_BOOSTER, ArmorType.CHESTPLATE), false)
	);

	public static final RegistryObject<Item> PULSAR_GLIDE_BOOSTER = ITEMS.register(
		"pulsar_glide_booster",
		() -> new GlideBoosterItem(equippedProperties("pulsar_glide_booster", ModArmorMaterials.GLIDE_BOOSTER, ArmorType.CHESTPLATE), true)
	);

	public static final RegistryObject<Item> HYPER_RING_LAUNCHER = ITEMS.register(
		"hyper_ring_launcher",
		() -> new HyperRingLauncherItem(properties("hyper_ring_launcher").stacksTo(1))
	);

	public static final RegistryObject<Item> HYPER_RING_ORBITAL_DEVICE = ITEMS.register(
		"hyper_ring_orbital_device",
		() -> new OrbitalDeviceItem(properties("hyper_ring_orbital_device").stacksTo(1))
	);

	private ModItems() {
	}

	/**
	 * Sets the id from the same name used in register, so passing a different string would
	 * mismatch the properties and the entry.
	 */
	private static Item.Properties properties(String name) {
		return new Item.Properties().setId(ITEMS.key(name));
	}

	/**
	 * Armor items stack to one and take attribute modifiers from material.createAttributes for the
	 * type; for the overboots this is one armor point on the feet. They also get an equippable
	 * component bound to that type's slot, carrying the material's equip sound and worn asset.
	 */
	private static Item.Properties equippedProperties(String name, ArmorMaterial material, ArmorType type) {
		return properties(name)
			.stacksTo(1)
			.attributes(material.createAttributes(type))
			.component(
				DataComponents.EQUIPPABLE,
				Equippable.builder(type.getSlot())
					.setEquipSound(material.equipSound())
					.setAsset(material.assetId())
					.build()
			);
	}

	/**
	 * Returns true for either hyper ring item. Each check resolves a RegistryObject, so it must
	 * not run before items are registered.
	 */
	public static boolean isHyperRingDevice(ItemStack stack) {
		return stack.is(HYPER_RING_LAUNCHER.get()) || stack.is(HYPER_RING_ORBITAL_DEVICE.get());
	}

	/**
	 * Returns true for the plain and the pulsar booster alike; use isPulsarGlideBooster to tell
	 * them apart.
	 */
	public static boolean isGlideBooster(ItemStack stack) {
		return stack.is(GLIDE_BOOSTER.get()) || stack.is(PULSAR_GLIDE_BOOSTER.get());
	}

	public static boolean isPulsarGlideBooster(ItemStack stack) {
		return stack.is(PULSAR_GLIDE_BOOSTER.get());
	}

	public static void register(BusGroup modBusGroup) {
		ITEMS.register(modBusGroup);
	}
}
