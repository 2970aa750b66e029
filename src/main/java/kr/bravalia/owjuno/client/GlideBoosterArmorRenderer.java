/*
 * Geckolib armor renderer for GlideBoosterItem that draws only in the chest slot. It maps the
 * chest segment to the model's "GlideBoost" bone and adds a fixed offset to that bone on each
 * render. GlideBoosterJetLayer is attached in the constructor, so the jet effects render with the
 * armor.
 */
package kr.bravalia.owjuno.client;

import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;

import java.util.List;

import kr.bravalia.owjuno.item.GlideBoosterItem;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;

public final class GlideBoosterArmorRenderer<R extends HumanoidRenderState & GeoRenderState> extends GeoArmorRenderer<GlideBoosterItem, R> {
    private static final float BODY_Y_OFFSET = 12.0F;
    private static final float BODY_Z_OFFSET = 3.0F;

    public GlideBoosterArmorRenderer() {
        super(new GlideBoosterGeoModel());
        withRenderLayer(new GlideBoosterJetLayer<>(this));
    }

    @Override
    public List<ArmorSegment> getSegmentsForSlot(R state, EquipmentSlot slot) {
        // Every other slot returns no segments, so nothing is drawn if the item is worn anywhere
        // else.
        return slot == EquipmentSlot.CHEST ? List.of(ArmorSegment.CHEST) : List.of();
    }

    @Override
    public String getBoneNameForSegment(R state, ArmorSegment segment) {
        // This name must match the bone looked up in adjustModelBonesForRender, or the offset will
        // not apply to the drawn chest piece.
        return segment == ArmorSegment.CHEST ? "GlideBoost" : super.getBoneNameForSegment(state, segment);
    }

    @Override
    public void adjustModelBonesForRender(RenderPassInfo<R> renderPassInfo, BoneSnapshots boneSnapshots) {
        // super runs first, and the offsets (12 in Y, 3 in Z) are then added to the bone's current
        // translation rather than replacing it; a model without the bone is left untouched.
        super.adjustModelBonesForRender(renderPassInfo, boneSnapshots);
        boneSnapshots.ifPresent("GlideBoost", bone -> {
            bone.setTranslation(
                bone.getTranslateX(),
                bone.getTranslateY() + BODY_Y_OFFSET,
                bone.getTranslateZ() + BODY_Z_OFFSET
            );
        });
    }
}
