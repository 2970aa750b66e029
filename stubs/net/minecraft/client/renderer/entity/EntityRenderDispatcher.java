// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Holds the entity renderers: one per registered entity type, plus the player renderer. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private AvatarRenderer<AbstractClientPlayer> playerRenderer;

    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        // One renderer serves all players here; the game keeps one per skin model, wide or slim.
        if (playerRenderer == null) {
            playerRenderer = new AvatarRenderer<>(new EntityRendererProvider.Context(this));
        }
        return playerRenderer;
    }

    /** Host hook: the renderer built for an entity type (from EntityRenderersEvent providers). */
    public void register(EntityType<?> type, EntityRenderer<?, ?> renderer) {
        renderers.put(type, renderer);
    }

    /** Host hook: the renderer for a type, or null. */
    public EntityRenderer<?, ?> getRenderer(EntityType<?> type) { return renderers.get(type); }

    /**
     * Host hook: one entity's frame with the given renderer: shouldRender, createRenderState, then
     * submit with the pose stack as given. Returns the state, or null when it was not rendered.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Entity, S extends EntityRenderState> S submitEntity(EntityRenderer<E, S> renderer, Entity entity,
            float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        E typed = (E) entity;
        if (!renderer.shouldRender(typed, new Frustum(), camera.pos.x, camera.pos.y, camera.pos.z)) {
            return null;
        }
        S state = renderer.createRenderState(typed, partialTick);
        renderer.submit(state, poseStack, collector, camera);
        return state;
    }
}
