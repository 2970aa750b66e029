package kr.bravalia.owjuno;

import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.registry.ModBlocks;
import kr.bravalia.owjuno.registry.ModCreativeTabs;
import kr.bravalia.owjuno.registry.ModEntities;
import kr.bravalia.owjuno.registry.ModItems;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Mod entry point; hooks the registries to the mod bus and opens the network channel at setup.
 */
@Mod("owjuno")
public final class OWJuno {
	/**
	 * Named after the mod id, so log lines from every class share one source.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger("owjuno");

	public OWJuno(FMLJavaModLoadingContext context) {
		// The mod bus group is only available from the loading context, so every registry is
		// attached here, during construction.
		BusGroup modBusGroup = context.getModBusGroup();
		ModItems.register(modBusGroup);
		ModBlocks.register(modBusGroup);
		ModEntities.register(modBusGroup);
		ModCreativeTabs.register(modBusGroup);
		// Message ids come from registration order, so the channel is filled once, at common setup.
		FMLCommonSetupEvent.getBus(modBusGroup).addListener(event -> event.enqueueWork(ModNetwork::register));
	}
}
