/*
 * Binds renderers to the mod's two client visual entity types, the effect carrier and the pulsar
 * drone visual, when Forge fires the client renderer registration event.
 */
package kr.bravalia.owjuno.client;

import kr.bravalia.owjuno.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT)
public final class ClientEntityRenderers {
	private ClientEntityRenderers() {
	}

	@SubscribeEvent
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ModEntities.EFFECT_CARRIER.get(), EffectCarrierRenderer::new);
		event.registerEntityRenderer(ModEntities.PULSAR_DRONE_VISUAL.get(), PulsarDroneRenderer::new);
	}
}
