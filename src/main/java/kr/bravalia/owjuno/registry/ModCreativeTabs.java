/*
 * Registers one creative tab through a deferred register and fills it with items read from the
 * RegistryObjects in ModItems, which resolve once item registration has run.
 */
package kr.bravalia.owjuno.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "owjuno");

	public static final RegistryObject<CreativeModeTab> OW_JUNO_TAB = TABS.register(
		"ow_juno",
		() -> CreativeModeTab.builder()
			.title(Component.translatable("creativetab.owjuno.ow_juno"))
			.icon(() -> ModItems.MEDIBLASTER.get().getDefaultInstance())
			.displayItems((parameters, output) -> {
				// Items appear in the tab in the order they are accepted here, so reordering these
				// lines reorders the tab.
				output.accept(ModItems.RED_PROMISE_TOKEN.get());
				output.accept(ModItems.ORBITAL_COMMUNICATOR.get());
				output.accept(ModItems.PULSAR_TORPEDO.get());
				output.accept(ModItems.MEDIBLASTER.get());
				output.accept(ModItems.MARTIAN_OVERBOOTS.get());
				output.accept(ModItems.GLIDE_BOOSTER.get());
				output.accept(ModItems.PULSAR_GLIDE_BOOSTER.get());
				output.accept(ModItems.HYPER_RING_LAUNCHER.get());
				output.accept(ModItems.HYPER_RING_ORBITAL_DEVICE.get());
			})
			.build()
	);

	private ModCreativeTabs() {
	}

	public static void register(BusGroup modBusGroup) {
		TABS.register(modBusGroup);
	}
}
