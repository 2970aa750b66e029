// Stand-in for GeckoLib.
package com.geckolib.util;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class GeckoLibUtil {
    private static final Map<GeoItem, GeoRenderProvider> RENDER_PROVIDERS = new ConcurrentHashMap<>();

    private GeckoLibUtil() {
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable);
    }

    /** Host hook: the render provider the item hands over through createGeoRenderer (asked once, then kept); an empty one when it hands none. */
    public static GeoRenderProvider getRenderProvider(GeoItem item) {
        return RENDER_PROVIDERS.computeIfAbsent(item, key -> {
            AtomicReference<GeoRenderProvider> provider = new AtomicReference<>(new GeoRenderProvider() {
            });
            key.createGeoRenderer(provider::set);
            return provider.get();
        });
    }
}
