// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;

/** Render state of a humanoid: crouching, arm poses and the worn armour stacks. */
public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY;
    public HumanoidModel.ArmPose leftArmPose = HumanoidModel.ArmPose.EMPTY;
}
