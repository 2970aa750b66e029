// Stand-in for GeckoLib.
package com.geckolib.cache.model;

/** A bone from a geo file: its name, parent (null for a root bone) and pivot in model units. */
public record GeoBone(String name, GeoBone parent, float pivotX, float pivotY, float pivotZ) {
}
