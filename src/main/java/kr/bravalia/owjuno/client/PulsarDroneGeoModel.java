/*
 * Gives GeckoLib fixed model, texture and animation identifiers for the drone visual entity. The
 * render state and entity arguments are ignored, so every drone uses the same assets.
 */
package kr.bravalia.owjuno.client;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import kr.bravalia.owjuno.world.entity.PulsarDroneVisualEntity;

import net.minecraft.resources.Identifier;

public final class PulsarDroneGeoModel extends GeoModel<PulsarDroneVisualEntity> {
    /**
     * The model and animation use the same identifier. GeckoLib resolves each one separately as
     * its own kind of asset.
     */
    private static final Identifier MODEL = Identifier.fromNamespaceAndPath("owjuno", "pulsar_drone");
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("owjuno", "textures/entity/pulsar_drone.png");
    private static final Identifier ANIMATION = Identifier.fromNamespaceAndPath("owjuno", "pulsar_drone");

    public Identifier getModelResource(GeoRenderState state) {
        return MODEL;
    }

    public Identifier getTextureResource(GeoRenderState state) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(PulsarDroneVisualEntity entity) {
        return ANIMATION;
    }
}
