/*
 * Draws the drone visual entity through GeckoLib with the fixed drone model. It is shrunk to 0.44
 * of its model size and casts no shadow.
 */
package kr.bravalia.owjuno.client;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import kr.bravalia.owjuno.world.entity.PulsarDroneVisualEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public final class PulsarDroneRenderer<R extends EntityRenderState & GeoRenderState>
        extends GeoEntityRenderer<PulsarDroneVisualEntity, R> {
    public PulsarDroneRenderer(EntityRendererProvider.Context context) {
        super(context, new PulsarDroneGeoModel());
        // Applies a uniform scale, so the model's proportions stay the same.
        withScale(0.44F);
        // A radius of zero turns off the drone's ground shadow.
        shadowRadius = 0.0F;
    }
}
