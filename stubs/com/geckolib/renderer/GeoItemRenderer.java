// Stand-in for GeckoLib.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Renders an animated item stack; its controllers run under the stack's id (or its holder's, when the stack has none). */
public class GeoItemRenderer<T extends Item & GeoItem> implements GeoRenderer<T, ItemStack, GeoRenderState> {
    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T, ItemStack, GeoRenderState>> renderLayers = new ArrayList<>();

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    @Override
    public List<GeoRenderLayer<T, ItemStack, GeoRenderState>> getRenderLayers() {
        return this.renderLayers;
    }

    /** Host entry point: one frame of the stack held by the entity. */
    @SuppressWarnings("unchecked")
    public RenderPassInfo<GeoRenderState> renderHeld(ItemStack stack, LivingEntity holder, float partialTick, PoseStack poseStack,
            SubmitNodeCollector nodeCollector) {
        return renderGeo((T) stack.getItem(), stack, instanceId(stack, holder), new GeoRenderState.Impl(), poseStack, nodeCollector,
                holder.level().getGameTime() + partialTick);
    }

    /** The stack's id; a stack without one is keyed by its holder's entity id (never equal to a stack id). */
    static long instanceId(ItemStack stack, LivingEntity holder) {
        long id = GeoItem.getId(stack);
        return id != 0 ? id : (long) holder.getId() << 32;
    }
}
