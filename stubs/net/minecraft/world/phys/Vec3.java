// Stand-in for the game (Minecraft).
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;
import org.joml.Vector3f;

/** Immutable double 3D vector. */
public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atLowerCornerOf(Vec3i v) { return new Vec3(v.getX(), v.getY(), v.getZ()); }

    /** Unit vector for a pitch and yaw in degrees (yaw 0 looks toward +Z, positive pitch looks down). */
    public static Vec3 directionFromRotation(float pitch, float yaw) {
        // Exact double trigonometry here. Minecraft uses its float sine table, so results differ
        // in the last digits.
        double p = Math.toRadians(pitch);
        double w = Math.toRadians(-yaw);
        double cw = Math.cos(w), sw = Math.sin(w), cp = Math.cos(p), sp = Math.sin(p);
        return new Vec3(sw * cp, -sp, cw * cp);
    }

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 subtract(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return new Vec3(x - dx, y - dy, z - dz); }
    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }

    /** Unit vector, or ZERO when the length is tiny. */
    public Vec3 normalize() {
        double len = Math.sqrt(x * x + y * y + z * z);
        return len < 1.0E-5 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 cross(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double horizontalDistance() { return Math.sqrt(x * x + z * z); }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }
    public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }
    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = ox - x, dy = oy - y, dz = oz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 lerp(Vec3 to, double delta) {
        return new Vec3(x + (to.x - x) * delta, y + (to.y - y) * delta, z + (to.z - z) * delta);
    }

    public Vector3f toVector3f() { return new Vector3f((float) x, (float) y, (float) z); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(x, y, z); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
