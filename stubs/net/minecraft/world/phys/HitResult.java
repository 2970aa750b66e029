// Stand-in for the game (Minecraft).
package net.minecraft.world.phys;

/** Result of a ray test. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }

    /**
     * No ENTITY value here, unlike Minecraft.
     */
    public enum Type { MISS, BLOCK }
}
