/*
 * Points Geckolib at fixed owjuno model, texture and animation resources for the glide booster,
 * whatever the render state. It also stores the wearer's entity id in the render state so render
 * layers can look it up later.
 */
package kr.bravalia.owjuno.client;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import kr.bravalia.owjuno.item.GlideBoosterItem;

import net.minecraft.resources.Identifier;

public final class GlideBoosterGeoModel extends GeoModel<GlideBoosterItem> {
    private static final Identifier MODEL = Identifier.fromNamespaceAndPath("owjuno", "glide_booster");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("owjuno", "textures/armor/glide_booster.png");
    private static final Identifier ANIMATION = Identifier.fromNamespaceAndPath("owjuno", "glide_booster");

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        return MODEL;
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(GlideBoosterItem animatable) {
        return ANIMATION;
    }

    /**
     * GlideBoosterJetLayer reads the id stored under ENTITY_ID. When relatedObject is not armor
     * RenderData, nothing is stored and the jet layer adds no jets.
     */
    @Override
    public void addAdditionalStateData(GlideBoosterItem animatable, Object relatedObject, GeoRenderState renderState) {
        if (relatedObject instanceof GeoArmorRenderer.RenderData data) {
            renderState.addGeckolibData(GlideBoosterItem.ENTITY_ID, data.entity().getId());
        }
    }
}
