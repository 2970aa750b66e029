// Stand-in for the game (Minecraft).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another for Level.clip. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    /**
     * Block, fluid and entity are ignored here.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Which block shape the ray tests (all use the collision box here). */
    public enum Block { COLLIDER }

    /** Which fluids stop the ray (the stand-in world has none). */
    public enum Fluid { NONE }
}
