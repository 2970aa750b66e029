// Stand-in for Forge.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Entity renderer events posted on the mod bus group. */
public final class EntityRenderersEvent {
    private EntityRenderersEvent() {
    }

    public static final class RegisterRenderers {
        /** Host hook: entity type to renderer provider, in registration order. */
        public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            renderers.put(type, provider);
        }
    }
}
