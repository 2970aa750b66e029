// Stand-in for GeckoLib.
package com.geckolib.renderer.base;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;

/** What the entity, armor and item geo renderers share: one frame of a geo model (nothing is drawn). */
public interface GeoRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T, O, R>> getRenderLayers();

    default void adjustModelBonesForRender(RenderPassInfo<R> renderPassInfo, BoneSnapshots boneSnapshots) {
    }

    /** Whether the bone's per-bone render tasks run in this pass. */
    default boolean rendersBone(R renderState, GeoBone bone) {
        return true;
    }

    /**
     * One frame: model state data, the instance's controllers, layers' preRender, bone adjustment,
     * then each bone in hierarchy order with the pose stack moved by its translation.
     */
    default RenderPassInfo<R> renderGeo(T animatable, O relatedObject, long instanceId, R renderState, PoseStack poseStack,
            SubmitNodeCollector collector, double animationTick) {
        GeoModel<T> model = getGeoModel();
        model.addAdditionalStateData(animatable, relatedObject, renderState);
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        manager.processFrame(animatable, renderState, animationTick, name -> model.getAnimationLengthTicks(animatable, name));
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(renderState));
        RenderPassInfo<R> info = new RenderPassInfo<>(renderState, poseStack, bakedModel);
        for (GeoRenderLayer<T, O, R> layer : getRenderLayers()) {
            layer.preRender(info, collector);
        }
        BoneSnapshots snapshots = new BoneSnapshots(bakedModel);
        adjustModelBonesForRender(info, snapshots);
        for (GeoBone root : bakedModel.children(null)) {
            renderBone(info, snapshots, root, collector);
        }
        return info;
    }

    private void renderBone(RenderPassInfo<R> info, BoneSnapshots snapshots, GeoBone bone, SubmitNodeCollector collector) {
        BoneSnapshots.BoneSnapshot snapshot = snapshots.get(bone.name());
        info.poseStack().pushPose();
        // This stub applies only the translation and draws no cubes, unlike GeckoLib.
        info.poseStack().translate(snapshot.getTranslateX() / 16.0D, snapshot.getTranslateY() / 16.0D, snapshot.getTranslateZ() / 16.0D);
        if (rendersBone(info.renderState(), bone)) {
            for (RenderPassInfo.BoneRenderTask<R> task : info.boneRenders().getOrDefault(bone.name(), List.of())) {
                task.render(info, bone, collector);
            }
        }
        for (GeoBone child : info.model().children(bone)) {
            renderBone(info, snapshots, child, collector);
        }
        info.poseStack().popPose();
    }
}
