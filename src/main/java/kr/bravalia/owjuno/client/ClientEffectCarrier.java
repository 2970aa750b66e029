/*
 * Keeps one client-only EffectCarrierEntity in the current client level and moves it to the local
 * player's position on every client tick. A new carrier is made whenever the level changes or the
 * old one was removed. Both static fields are cleared when no level or player is loaded.
 */
package kr.bravalia.owjuno.client;

import kr.bravalia.owjuno.registry.ModEntities;
import kr.bravalia.owjuno.world.entity.EffectCarrierEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT)
public final class ClientEffectCarrier {
	private static ClientLevel level;
	private static EffectCarrierEntity carrier;

	private ClientEffectCarrier() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null) {
			level = null;
			carrier = null;
			return;
		}

		// A carrier from a previous level is never reused. The id comes from ClientVisualEntityIds
		// instead of the server.
		if (level != minecraft.level || carrier == null || carrier.isRemoved()) {
			level = minecraft.level;
			carrier = new EffectCarrierEntity(ModEntities.EFFECT_CARRIER.get(), level);
			carrier.setId(ClientVisualEntityIds.next());
			carrier.setPos(minecraft.player.position());
			level.addEntity(carrier);
		}

		carrier.setPos(minecraft.player.position());
		// Setting the old position equal to the new one removes interpolation between ticks, so
		// the carrier jumps with the player instead of trailing behind.
		carrier.xOld = carrier.getX();
		carrier.yOld = carrier.getY();
		carrier.zOld = carrier.getZ();
	}
}
