// Stand-in for the game (Minecraft).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: gives the quaternion for an angle about it. */
@FunctionalInterface
public interface Axis {
    /**
     * Only YP is defined in this stub; the game's Axis also has XP, XN, YN, ZP and ZN.
     */
    Axis YP = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
