/*
 * Declares five mod key mappings, defaulting to R, G, H, V and J, under one owjuno category, and
 * registers them when Forge fires RegisterKeyMappingsEvent. ClientInputHandler drains their click
 * queues on each client tick and turns the clicks into reload, glide-boost, Hyper Ring, orbital
 * ray and Pulsar messages.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT)
public final class ClientKeyMappings {
    /**
     * Registered once during class initialization, before any of the mappings below are built with
     * it.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("owjuno", "owjuno"));

    public static final KeyMapping RELOAD = new KeyMapping(
            "key.owjuno.reload",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY
    );

    public static final KeyMapping GLIDE_BOOST = new KeyMapping(
            "key.owjuno.glide_boost",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY
    );

    public static final KeyMapping HYPER_RING = new KeyMapping(
            "key.owjuno.hyper_ring",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY
    );

    public static final KeyMapping ORBITAL_RAY = new KeyMapping(
            "key.owjuno.orbital_ray",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
    );

    public static final KeyMapping PULSAR_TORPEDO = new KeyMapping(
            "key.owjuno.pulsar_torpedo",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_J,
            CATEGORY
    );

    private ClientKeyMappings() {
    }

    /**
     * Only the mappings passed to the event here are registered with the game; every mapping
     * declared above is passed.
     */
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(RELOAD);
        event.register(GLIDE_BOOST);
        event.register(HYPER_RING);
        event.register(ORBITAL_RAY);
        event.register(PULSAR_TORPEDO);
    }
}
