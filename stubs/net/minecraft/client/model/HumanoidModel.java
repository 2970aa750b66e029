// Stand-in for the game (Minecraft).
package net.minecraft.client.model;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.IArmPoseTransformer;

/**
 * Head, body, two arms and two legs. setupAnim turns the head to the look angles, swings arms and
 * legs from the walk animation and applies each arm's pose.
 */
public class HumanoidModel<T extends HumanoidRenderState> extends Model<T> {
    private static final float PI = (float) Math.PI;
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this(root, RenderTypes::entityCutout);
    }

    public HumanoidModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        super(root, renderType);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** Host hook: the usual humanoid layout (pivots in 1/16 block, Y down from the neck). */
    public static ModelPart createDefaultRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("right_arm", part(-5, 2, 0, -3, -2, -2, 4, 12, 4));
        parts.put("left_arm", part(5, 2, 0, -1, -2, -2, 4, 12, 4));
        parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float x, float y, float z, float cx, float cy, float cz, float w, float h, float d) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(0, 0, cx, cy, cz, w, h, d, 0, 0, 0, false, 64, 64,
                EnumSet.allOf(Direction.class))), Map.of());
        part.setPos(x, y, z);
        part.setInitialPose();
        return part;
    }

    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        head.yRot = (float) Math.toRadians(state.yRot);
        head.xRot = (float) Math.toRadians(state.xRot);
        float swing = state.walkAnimationPos * 0.6662F;
        float amount = state.walkAnimationSpeed;
        rightArm.xRot = (float) Math.cos(swing + PI) * amount;
        leftArm.xRot = (float) Math.cos(swing) * amount;
        rightLeg.xRot = (float) Math.cos(swing) * 1.4F * amount;
        leftLeg.xRot = (float) Math.cos(swing + PI) * 1.4F * amount;
        // When crouching, this stub only tilts the body, pushes the arms forward and moves the
        // legs back. The game's model also lowers the body, head and arms on the Y axis, and this
        // stub moves none of them down.
        if (state.isCrouching) {
            body.xRot = 0.5F;
            rightArm.xRot += 0.4F;
            leftArm.xRot += 0.4F;
            rightLeg.z += 4.0F;
            leftLeg.z += 4.0F;
        }
        poseArm(rightArm, state.rightArmPose, state, HumanoidArm.RIGHT);
        poseArm(leftArm, state.leftArmPose, state, HumanoidArm.LEFT);
    }

    private void poseArm(ModelPart arm, ArmPose pose, HumanoidRenderState state, HumanoidArm side) {
        if (pose == ArmPose.ITEM) {
            arm.xRot = arm.xRot * 0.5F - PI / 10.0F;
        } else if (pose == ArmPose.SPYGLASS) {
            // Arm raised to the eye, following the head's pitch and turned slightly inward.
            arm.xRot = Math.clamp(head.xRot - 1.92F - (state.isCrouching ? 0.26F : 0.0F), -2.4F, 3.3F);
            arm.yRot = head.yRot - (side == HumanoidArm.LEFT ? 0.26F : -0.26F);
        } else if (pose != null && pose.transformer != null) {
            pose.transformer.applyTransform(this, state, side);
        }
    }

    /** How an arm is held for the item in that hand; Forge adds poses that pose the arm themselves. */
    public static final class ArmPose {
        public static final ArmPose EMPTY = new ArmPose(null);
        public static final ArmPose ITEM = new ArmPose(null);
        public static final ArmPose SPYGLASS = new ArmPose(null);
        private final IArmPoseTransformer transformer;

        private ArmPose(IArmPoseTransformer transformer) {
            this.transformer = transformer;
        }

        /**
         * This stub drops the name and twoHanded arguments and keeps only the transformer. In
         * Forge, the created pose is a named enum constant, and isTwoHanded() reports twoHanded.
         */
        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            return new ArmPose(transformer);
        }
    }
}
