// Stand-in for GeckoLib.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

/** Renders an animated entity: its controllers run under the entity id each frame, scaled by withScale. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState & GeoRenderState> extends EntityRenderer<T, R>
        implements GeoRenderer<T, Void, R> {
    private final GeoModel<T> model;
    private float scale = 1.0F;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T, R> withScale(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    @Override
    public List<GeoRenderLayer<T, Void, R>> getRenderLayers() {
        // Always empty in this stub, so no layer runs; GeckoLib's entity renderer accepts added
        // render layers.
        return List.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    public R createRenderState() {
        return (R) new GeoEntityRenderState();
    }

    /** Fills the state as the base does and keeps the entity and partial tick for submit. */
    @Override
    public void extractRenderState(T entity, R state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (state instanceof GeoEntityRenderState geoState) {
            geoState.entity = entity;
            geoState.partialTick = partialTick;
        }
    }

    /** One frame of the entity the state was extracted from: its controllers run, then the model passes. */
    @SuppressWarnings("unchecked")
    @Override
    public void submit(R state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState camera) {
        if (!(state instanceof GeoEntityRenderState geoState) || geoState.entity == null) {
            return;
        }
        T entity = (T) geoState.entity;
        poseStack.pushPose();
        poseStack.scale(this.scale, this.scale, this.scale);
        renderGeo(entity, null, entity.getId(), state, poseStack, nodeCollector, entity.level().getGameTime() + geoState.partialTick);
        poseStack.popPose();
    }

    /** The render state this renderer makes: an entity render state that carries GeckoLib data. */
    public static class GeoEntityRenderState extends EntityRenderState implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();
        public Entity entity;
        public float partialTick;

        @Override
        public Map<DataTicket<?>, Object> getDataMap() {
            return this.data;
        }
    }
}
