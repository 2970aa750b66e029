/*
 * Adds three HUD layers on the client when the GUI overlay layers are collected, each under its
 * own "owjuno" identifier and drawn by a static render method of another client class.
 */
package kr.bravalia.owjuno.client;

import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT)
public final class ClientHudLayers {
    private ClientHudLayers() {
    }

    @SubscribeEvent
    public static void addLayers(AddGuiOverlayLayersEvent event) {
        // Layers are appended in call order, so reordering these lines changes their order in the
        // layered draw.
        event.getLayeredDraw().add(Identifier.fromNamespaceAndPath("owjuno", "orbital_ray_buff"), ClientOrbitalRayBuffOverlay::render);
        event.getLayeredDraw().add(Identifier.fromNamespaceAndPath("owjuno", "ability_hud"), ClientMediblasterHud::render);
        event.getLayeredDraw().add(Identifier.fromNamespaceAndPath("owjuno", "pulsar_lock_hud"), ClientPulsarHud::render);
    }
}
