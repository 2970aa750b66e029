// Stand-in for GeckoLib.
package com.geckolib.animation.state;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;

/** What a controller's predicate sees for one frame. */
public record AnimationTest<T extends GeoAnimatable>(T animatable, GeoRenderState renderState, AnimationController<T> controller,
        double animationTick) {
    /** A value the model or renderer put into the frame's render state, or null. */
    public <D> D getData(DataTicket<D> ticket) {
        return this.renderState.getGeckolibData(ticket);
    }
}
