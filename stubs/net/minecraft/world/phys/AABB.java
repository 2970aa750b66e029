// Stand-in for the game (Minecraft).
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Axis-aligned box. */
public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
    public AABB expandTowards(double dx, double dy, double dz) {
        double x0 = minX, y0 = minY, z0 = minZ, x1 = maxX, y1 = maxY, z1 = maxZ;
        if (dx < 0) x0 += dx; else x1 += dx;
        if (dy < 0) y0 += dy; else y1 += dy;
        if (dz < 0) z0 += dz; else z1 += dz;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }
    public boolean intersects(double x0, double y0, double z0, double x1, double y1, double z1) {
        return minX < x1 && maxX > x0 && minY < y1 && maxY > y0 && minZ < z1 && maxZ > z0;
    }

    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    /** First point where the segment from->to enters this box, if it does. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        Hit hit = clipFace(from, to);
        return hit == null ? Optional.empty() : Optional.of(hit.location);
    }

    /** Nearest entry of the segment into any of the boxes (offset by pos), as a block hit, or null. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        Hit best = null;
        for (AABB box : boxes) {
            Hit hit = box.move(pos.getX(), pos.getY(), pos.getZ()).clipFace(from, to);
            if (hit != null && (best == null || hit.t < best.t)) best = hit;
        }
        return best == null ? null : new BlockHitResult(best.location, best.face, pos, false);
    }

    private record Hit(double t, Vec3 location, Direction face) {
    }

    /** Slab test; a segment that starts inside gives no entry point. */
    private Hit clipFace(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double tEnter = 0.0, tExit = 1.0;
        Direction face = null;
        double[] origin = {from.x, from.y, from.z};
        double[] delta = {dx, dy, dz};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        Direction[] negFaces = {Direction.WEST, Direction.DOWN, Direction.NORTH};
        Direction[] posFaces = {Direction.EAST, Direction.UP, Direction.SOUTH};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < EPSILON) {
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) return null;
                continue;
            }
            double t0 = (min[axis] - origin[axis]) / delta[axis];
            double t1 = (max[axis] - origin[axis]) / delta[axis];
            Direction entryFace = negFaces[axis];
            if (t0 > t1) {
                double tmp = t0; t0 = t1; t1 = tmp;
                entryFace = posFaces[axis];
            }
            if (t0 > tEnter) {
                tEnter = t0;
                face = entryFace;
            }
            tExit = Math.min(tExit, t1);
            if (tEnter > tExit) return null;
        }
        if (face == null) return null;
        return new Hit(tEnter, new Vec3(from.x + dx * tEnter, from.y + dy * tEnter, from.z + dz * tEnter), face);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }

    @Override
    public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
