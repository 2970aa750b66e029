// Stand-in for the game (Minecraft).
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Immutable block position. */
public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos containing(Vec3 pos) { return containing(pos.x, pos.y, pos.z); }

    /** Packs x (26 bits), z (26 bits) and y (12 bits) into one long. */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos immutable() { return this; }
}
