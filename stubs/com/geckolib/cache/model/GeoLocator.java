// Stand-in for GeckoLib.
package com.geckolib.cache.model;

/** A named point from a geo file, in model units, attached to its parent bone. */
public record GeoLocator(String name, GeoBone parent, float offsetX, float offsetY, float offsetZ) {
}
