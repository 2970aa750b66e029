/*
 * Before each render pass of the glide booster armor, registers per-bone callbacks at the left and
 * right jet-origin locators. Each callback has ClientGlideBoosterEffectRenderer draw an animated
 * jet in that bone's pose, keyed by the wearer's entity id.
 */
package kr.bravalia.owjuno.client;

import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;

import kr.bravalia.owjuno.item.GlideBoosterItem;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class GlideBoosterJetLayer<R extends HumanoidRenderState & GeoRenderState> extends GeoRenderLayer<GlideBoosterItem, GeoArmorRenderer.RenderData, R> {
    public GlideBoosterJetLayer(GlideBoosterArmorRenderer<R> renderer) {
        super(renderer);
    }

    @Override
    public void preRender(RenderPassInfo<R> renderPassInfo, SubmitNodeCollector submitNodeCollector) {
        // This is null when GlideBoosterGeoModel stored no id; without one the jets cannot be tied
        // to an entity, so none are registered.
        Integer entityId = renderPassInfo.getGeckolibData(GlideBoosterItem.ENTITY_ID);
        if (entityId == null) {
            return;
        }

        // A missing locator skips only that side. The callback hangs on the locator's parent bone
        // so it runs with that bone's transform applied, and the final true or false marks the
        // left or right jet.
        renderPassInfo.model().getLocator("L_JetOrigin")
            .ifPresent(locator -> renderPassInfo.addPerBoneRender(
                locator.parent(),
                (info, renderedBone, collector) -> ClientGlideBoosterEffectRenderer.submitAnimatedJet(info.poseStack(), collector, entityId, locator, renderedBone, true)
            ));

        renderPassInfo.model().getLocator("R_JetOrigin")
            .ifPresent(locator -> renderPassInfo.addPerBoneRender(
                locator.parent(),
                (info, renderedBone, collector) -> ClientGlideBoosterEffectRenderer.submitAnimatedJet(info.poseStack(), collector, entityId, locator, renderedBone, false)
            ));
    }
}
