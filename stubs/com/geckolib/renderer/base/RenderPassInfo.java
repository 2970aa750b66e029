// Stand-in for GeckoLib.
package com.geckolib.renderer.base;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.dataticket.DataTicket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;

/** One render pass of a geo model: its state, pose, model and the per-bone render tasks added by layers. */
public record RenderPassInfo<R extends GeoRenderState>(R renderState, PoseStack poseStack, BakedGeoModel model,
        Map<String, List<BoneRenderTask<R>>> boneRenders) {
    @FunctionalInterface
    public interface BoneRenderTask<R extends GeoRenderState> {
        void render(RenderPassInfo<R> renderPassInfo, GeoBone bone, SubmitNodeCollector submitNodeCollector);
    }

    public RenderPassInfo(R renderState, PoseStack poseStack, BakedGeoModel model) {
        this(renderState, poseStack, model, new HashMap<>());
    }

    public <D> D getGeckolibData(DataTicket<D> ticket) {
        return this.renderState.getGeckolibData(ticket);
    }

    /** Runs the task when the bone is rendered, with the pose stack at that bone. */
    public void addPerBoneRender(GeoBone bone, BoneRenderTask<R> task) {
        this.boneRenders.computeIfAbsent(bone.name(), name -> new ArrayList<>()).add(task);
    }
}
