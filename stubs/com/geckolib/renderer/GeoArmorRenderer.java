// Stand-in for GeckoLib.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Renders an animated worn item: only the bones of the slot's segments (and their children) render,
 * each segment bone placed at its body part. Controllers run under the stack's id, or the wearer's.
 */
public class GeoArmorRenderer<T extends Item & GeoItem, R extends HumanoidRenderState & GeoRenderState>
        implements GeoRenderer<T, GeoArmorRenderer.RenderData, R> {
    /** A body part an armor bone follows, with its default bone name and position in model units. */
    public enum ArmorSegment {
        /**
         * Only the chest segment exists in this stub, at the origin; GeckoLib also has head, arm,
         * leg and foot segments placed at their body parts.
         */
        CHEST("armorBody", 0.0F, 0.0F, 0.0F);

        public final String boneName;
        public final float x;
        public final float y;
        public final float z;

        ArmorSegment(String boneName, float x, float y, float z) {
            this.boneName = boneName;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /** What a worn render is for: passed to the model's addAdditionalStateData. */
    public record RenderData(ItemStack itemStack, EquipmentSlot slot, LivingEntity entity) {
    }

    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T, RenderData, R>> renderLayers = new ArrayList<>();
    private EquipmentSlot currentSlot;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoArmorRenderer<T, R> withRenderLayer(GeoRenderLayer<T, RenderData, R> layer) {
        this.renderLayers.add(layer);
        return this;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    @Override
    public List<GeoRenderLayer<T, RenderData, R>> getRenderLayers() {
        return this.renderLayers;
    }

    public List<ArmorSegment> getSegmentsForSlot(R state, EquipmentSlot slot) {
        return slot == EquipmentSlot.CHEST ? List.of(ArmorSegment.CHEST) : List.of();
    }

    public String getBoneNameForSegment(R state, ArmorSegment segment) {
        return segment.boneName;
    }

    /** Places each segment bone of the current slot at its body part. */
    @Override
    public void adjustModelBonesForRender(RenderPassInfo<R> renderPassInfo, BoneSnapshots boneSnapshots) {
        for (ArmorSegment segment : getSegmentsForSlot(renderPassInfo.renderState(), this.currentSlot)) {
            boneSnapshots.ifPresent(getBoneNameForSegment(renderPassInfo.renderState(), segment),
                    bone -> bone.setTranslation(segment.x, segment.y, segment.z));
        }
    }

    @Override
    public boolean rendersBone(R state, GeoBone bone) {
        List<String> segmentBones = getSegmentsForSlot(state, this.currentSlot).stream().map(segment -> getBoneNameForSegment(state, segment)).toList();
        for (GeoBone current = bone; current != null; current = current.parent()) {
            if (segmentBones.contains(current.name())) {
                return true;
            }
        }
        return false;
    }

    /** Host entry point: one frame of the stack worn in the slot by the entity. */
    @SuppressWarnings("unchecked")
    public RenderPassInfo<R> renderWorn(ItemStack stack, EquipmentSlot slot, LivingEntity wearer, float partialTick, PoseStack poseStack,
            SubmitNodeCollector nodeCollector) {
        this.currentSlot = slot;
        return renderGeo((T) stack.getItem(), new RenderData(stack, slot, wearer), GeoItemRenderer.instanceId(stack, wearer),
                (R) new GeoHumanoidRenderState(), poseStack, nodeCollector, wearer.level().getGameTime() + partialTick);
    }

    /** The render state this renderer makes: a humanoid render state that carries GeckoLib data. */
    public static class GeoHumanoidRenderState extends HumanoidRenderState implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();

        @Override
        public Map<DataTicket<?>, Object> getDataMap() {
            return this.data;
        }
    }
}
