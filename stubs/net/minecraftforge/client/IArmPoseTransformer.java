// Stand-in for Forge.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

/** Poses one arm of a humanoid model for an arm pose made with {@code ArmPose.create}. */
@FunctionalInterface
public interface IArmPoseTransformer {
    void applyTransform(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm arm);
}
