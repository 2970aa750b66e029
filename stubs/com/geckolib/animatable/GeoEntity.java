// Stand-in for GeckoLib.
package com.geckolib.animatable;

/** An animated entity; its animation state is kept under its entity id. */
public interface GeoEntity extends GeoAnimatable {
}
