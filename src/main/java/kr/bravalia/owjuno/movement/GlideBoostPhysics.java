/*
 * Stateless velocity math for the glide: calculateMovement steers horizontal motion toward the
 * input direction each tick and pins vertical motion, while applyInitialImpulse gives the starting
 * push along the facing direction.
 */
package kr.bravalia.owjuno.movement;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class GlideBoostPhysics {
    public static final double HORIZONTAL_SPEED = 0.45D;
    public static final double INITIAL_FORWARD_SPEED = 0.28D;
    public static final double GLIDE_JUMP_VELOCITY = 0.7D;

    private static final double ACCELERATION = 0.35D;
    private static final double IDLE_DRAG = 0.90D;
    private static final double COLLISION_DRAG = 0.25D;
    private static final double INPUT_EPSILON = 0.01D;

    private GlideBoostPhysics() {
    }

    /**
     * Horizontal motion moves 35% of the way toward a target of 0.45 times the multiplier each
     * tick; e.g. yaw 0, full forward and multiplier 1 from rest give z 0.1575, then about 0.26.
     * With no input, existing motion decays by 0.9 per tick instead.
     */
    public static Vec3 calculateMovement(
            Vec3 currentMotion,
            float forward,
            float left,
            float yaw,
            boolean jumping,
            boolean horizontalCollision,
            double movementMultiplier
    ) {
        double inputForward = Mth.clamp(forward, -1.0F, 1.0F);
        double inputLeft = Mth.clamp(left, -1.0F, 1.0F);
        double inputLength = Math.sqrt(inputForward * inputForward + inputLeft * inputLeft);

        double horizontalX;
        double horizontalZ;
        // The negated comparison also sends a NaN length to the idle branch.
        if (!(inputLength > INPUT_EPSILON)) {
            horizontalX = currentMotion.x * IDLE_DRAG;
            horizontalZ = currentMotion.z * IDLE_DRAG;
        } else {
            // Only input longer than 1 is normalized, so diagonal 1,1 (length about 1.41) becomes
            // about 0.707 each, while smaller input keeps its reduced speed.
            if (inputLength > 1.0D) {
                inputForward /= inputLength;
                inputLeft /= inputLength;
            }

            double yawRadians = Math.toRadians(yaw);
            double forwardX = -Math.sin(yawRadians);
            double forwardZ = Math.cos(yawRadians);
            double leftX = Math.cos(yawRadians);
            double leftZ = Math.sin(yawRadians);

            double targetX = (forwardX * inputForward + leftX * inputLeft) * HORIZONTAL_SPEED * movementMultiplier;
            double targetZ = (forwardZ * inputForward + leftZ * inputLeft) * HORIZONTAL_SPEED * movementMultiplier;
            horizontalX = Mth.lerp(ACCELERATION, currentMotion.x, targetX);
            horizontalZ = Mth.lerp(ACCELERATION, currentMotion.z, targetZ);
        }

        if (horizontalCollision) {
            horizontalX *= COLLISION_DRAG;
            horizontalZ *= COLLISION_DRAG;
        }

        // Vertical speed is zero unless jumping, and then only upward motion is kept, so a glide
        // never sinks.
        double vertical = jumping ? Math.max(currentMotion.y, 0.0D) : 0.0D;
        return new Vec3(horizontalX, vertical, horizontalZ);
    }

    /**
     * Adds just enough speed along yaw to reach 0.28 times the multiplier and never slows the
     * player; e.g. 0.1 forward gains 0.18. Vertical motion is zeroed and horizontal speed is
     * capped at 0.54 times the multiplier.
     */
    public static Vec3 applyInitialImpulse(Vec3 currentMotion, float yaw, double movementMultiplier) {
        double yawRadians = Math.toRadians(yaw);
        Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        double currentForwardSpeed = currentMotion.x * forward.x + currentMotion.z * forward.z;
        double addedSpeed = Math.max(0.0D, INITIAL_FORWARD_SPEED * movementMultiplier - currentForwardSpeed);
        Vec3 boosted = new Vec3(
                currentMotion.x + forward.x * addedSpeed,
                0.0D,
                currentMotion.z + forward.z * addedSpeed
        );

        double horizontalSpeed = Math.sqrt(boosted.x * boosted.x + boosted.z * boosted.z);
        double maximumSpeed = 0.54D * movementMultiplier;
        if (horizontalSpeed > maximumSpeed) {
            double scale = maximumSpeed / horizontalSpeed;
            return new Vec3(boosted.x * scale, 0.0D, boosted.z * scale);
        }

        return boosted;
    }
}
