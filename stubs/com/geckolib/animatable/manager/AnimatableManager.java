// Stand-in for GeckoLib.
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/** The controllers of one animatable instance, by name in registration order. */
public final class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        List<AnimationController<?>> registered = new ArrayList<>();
        animatable.registerControllers(new ControllerRegistrar(registered));
        for (AnimationController<?> controller : registered) {
            this.controllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public AnimationController<T> getController(String name) {
        return this.controllers.get(name);
    }

    /** Triggers the animation on the named controller, or on every controller when the name is null. */
    public boolean tryTriggerAnimation(String controllerName, String animName) {
        boolean triggered = false;
        for (AnimationController<T> controller : this.controllers.values()) {
            if (controllerName == null || controllerName.equals(controller.getName())) {
                triggered |= controller.tryTriggerAnimation(animName);
            }
        }
        return triggered;
    }

    /** Runs every controller for one frame at the given animation tick. */
    public void processFrame(T animatable, GeoRenderState renderState, double animationTick, ToDoubleFunction<String> lengthTicks) {
        for (AnimationController<T> controller : this.controllers.values()) {
            controller.process(animatable, renderState, animationTick, lengthTicks);
        }
    }

    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers;

        public ControllerRegistrar(List<AnimationController<?>> controllers) {
            this.controllers = controllers;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            Collections.addAll(this.controllers, controllers);
            return this;
        }
    }
}
