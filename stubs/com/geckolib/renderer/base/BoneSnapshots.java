// Stand-in for GeckoLib.
package com.geckolib.renderer.base;

import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The per-frame adjustable pose of each bone of a model (translation in model units). */
public final class BoneSnapshots {
    private final Map<String, BoneSnapshot> snapshots = new LinkedHashMap<>();

    public BoneSnapshots(BakedGeoModel model) {
        for (GeoBone bone : model.bones()) {
            this.snapshots.put(bone.name(), new BoneSnapshot());
        }
    }

    public BoneSnapshot get(String boneName) {
        return this.snapshots.get(boneName);
    }

    public void ifPresent(String boneName, Consumer<BoneSnapshot> consumer) {
        BoneSnapshot snapshot = this.snapshots.get(boneName);
        if (snapshot != null) {
            consumer.accept(snapshot);
        }
    }

    /**
     * Holds only a translation; GeckoLib's bone snapshots also carry rotation and scale.
     */
    public static final class BoneSnapshot {
        private float translateX;
        private float translateY;
        private float translateZ;

        public float getTranslateX() {
            return this.translateX;
        }

        public float getTranslateY() {
            return this.translateY;
        }

        public float getTranslateZ() {
            return this.translateZ;
        }

        public void setTranslation(float x, float y, float z) {
            this.translateX = x;
            this.translateY = y;
            this.translateZ = z;
        }
    }
}
