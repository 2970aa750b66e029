/*
 * Queues the orbital light block on a deferred register. The block is only created after register
 * attaches that queue to the mod bus group during loading.
 */
package kr.bravalia.owjuno.registry;

import kr.bravalia.owjuno.block.OrbitalLightBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "owjuno");

	public static final RegistryObject<OrbitalLightBlock> ORBITAL_LIGHT = BLOCKS.register(
		"orbital_light",
		() -> new OrbitalLightBlock(BlockBehaviour.Properties.of().setId(BLOCKS.key("orbital_light")))
	);

	private ModBlocks() {
	}

	public static void register(BusGroup modBusGroup) {
		BLOCKS.register(modBusGroup);
	}
}
