// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity.state;

/** Render state of a living entity: body and head angles (degrees), scale and walk animation. */
public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** Head yaw relative to the body. */
    public float yRot;
    public float xRot;
    public float scale = 1.0F;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
}
