/*
 * Listens for items crafted by server-side players and grants the matching crafting advancement
 * through ModAdvancements.award when the result is a MEDIBLASTER or a PULSAR_TORPEDO.
 */
package kr.bravalia.owjuno.advancement;

import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CraftingAdvancementHandler {
	private CraftingAdvancementHandler() {
	}

	@SubscribeEvent
	public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
		// award needs a ServerPlayer, so the client-side copy of the event stops here.
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		ItemStack crafted = event.getCrafting();
		// Each craft grants at most one advancement, and any other result is ignored.
		if (crafted.is(ModItems.MEDIBLASTER.get())) {
			ModAdvancements.award(player, ModAdvancements.CRAFT_MEDIBLASTER);
		} else if (crafted.is(ModItems.PULSAR_TORPEDO.get())) {
			ModAdvancements.award(player, ModAdvancements.CRAFT_PULSAR_TORPEDO);
		}
	}
}
