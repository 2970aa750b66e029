// Stand-in for GeckoLib.
package com.geckolib.animatable.instance;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.manager.AnimatableManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one animation manager (its controllers and their state) per instance id. */
public final class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new ConcurrentHashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long instanceId) {
        return (AnimatableManager<T>) this.managers.computeIfAbsent(instanceId, id -> new AnimatableManager<>(this.animatable));
    }
}
