/*
 * Renders an EffectCarrierEntity without drawing anything of its own. It passes the carrier's
 * render position as a shared origin to five client effect renderers, and each one submits its
 * world-space effects relative to that point. Frustum and culling checks are switched off, so the
 * carrier is never skipped for being off screen.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.vertex.PoseStack;

import kr.bravalia.owjuno.world.entity.EffectCarrierEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

public final class EffectCarrierRenderer extends EntityRenderer<EffectCarrierEntity, EntityRenderState> {
    public EffectCarrierRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns true whatever the frustum and camera position, so the forwarded effects are
     * submitted even when the carrier's own position lies outside the view.
     */
    @Override
    public boolean shouldRender(EffectCarrierEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return true;
    }

    @Override
    protected boolean affectedByCulling(EffectCarrierEntity entity) {
        return false;
    }

    @Override
    public void submit(EntityRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState camera) {
        // Every effect renderer gets the same origin, built from the render state's position, and
        // they submit in the order listed.
        Vec3 origin = new Vec3(state.x, state.y, state.z);
        ClientHyperRingRenderer.submitWorldEffects(poseStack, nodeCollector, origin);
        ClientPulsarRenderer.submitWorldEffects(poseStack, nodeCollector, origin);
        ClientOverbootsTrailRenderer.submitWorldEffects(poseStack, nodeCollector, origin);
        ClientMediblasterTracerRenderer.submitWorldEffects(poseStack, nodeCollector, origin);
        ClientOrbitalRayRenderer.submitWorldEffects(poseStack, nodeCollector, origin);
    }

    @Override
    public EntityRenderState createRenderState() {
        // A plain EntityRenderState is enough because submit reads only its x, y and z.
        return new EntityRenderState();
    }
}
