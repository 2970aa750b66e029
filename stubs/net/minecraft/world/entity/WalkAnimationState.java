// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

/** Limb swing of a walking entity: a speed that eases toward a target and a position it advances. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void setSpeed(float speed) { this.speed = speed; }

    /** Eases speed toward target by factor and advances the position by the new speed. */
    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }

    public float speed() { return speed; }
    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
