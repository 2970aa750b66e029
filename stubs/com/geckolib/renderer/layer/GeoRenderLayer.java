// Stand-in for GeckoLib.
package com.geckolib.renderer.layer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;

import net.minecraft.client.renderer.SubmitNodeCollector;

/** An extra layer of a geo renderer; preRender runs each pass before the bones are rendered. */
public abstract class GeoRenderLayer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    /**
     * The renderer argument is dropped; GeckoLib keeps it.
     */
    protected GeoRenderLayer(GeoRenderer<T, O, R> renderer) {
    }

    public void preRender(RenderPassInfo<R> renderPassInfo, SubmitNodeCollector submitNodeCollector) {
    }
}
