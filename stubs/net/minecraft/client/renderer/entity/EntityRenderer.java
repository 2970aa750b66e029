// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Draws one kind of entity: each frame a render state is created and filled from the entity
 * (createRenderState / extractRenderState), then submitted. The base draws nothing.
 */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** The stand-in has no view culling: only renderers that opt in to culling could skip. */
    public boolean shouldRender(T entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Frustum and camera are ignored here, unlike the game, which skips entities outside the
        // view frustum.
        return !affectedByCulling(entity) || !entity.isRemoved();
    }

    protected boolean affectedByCulling(T entity) {
        return true;
    }

    public abstract S createRenderState();

    /** A new state filled from the entity at this partial tick. */
    public S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.xOld + (entity.getX() - entity.xOld) * partialTick;
        state.y = entity.yOld + (entity.getY() - entity.yOld) * partialTick;
        state.z = entity.zOld + (entity.getZ() - entity.zOld) * partialTick;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState camera) {
    }
}
