// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

/** One of a humanoid's two arms. */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
