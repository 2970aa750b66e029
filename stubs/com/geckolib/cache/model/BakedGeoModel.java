// Stand-in for GeckoLib.
package com.geckolib.cache.model;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The bones (parents before children) and locators read from one geo file. */
public record BakedGeoModel(List<GeoBone> bones, Map<String, GeoLocator> locators) {
    public Optional<GeoLocator> getLocator(String name) {
        return Optional.ofNullable(this.locators.get(name));
    }

    public List<GeoBone> children(GeoBone parent) {
        return this.bones.stream().filter(bone -> bone.parent() == parent).toList();
    }
}
