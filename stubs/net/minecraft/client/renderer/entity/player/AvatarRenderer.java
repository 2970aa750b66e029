// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Draws players with one shared {@link PlayerModel}. submit() counts the model as it is posed:
 * the caller poses it first with {@code getModel().setupAnim(state)}.
 */
public class AvatarRenderer<T extends AbstractClientPlayer> extends EntityRenderer<T, AvatarRenderState> {
    /**
     * Fills a player's render state and submits one shared model with a fixed default skin, unlike
     * the game, which uses each player's own skin and adds layers such as armour and held items.
     */
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");
    /**
     * Host hook: arm pose for the stack in a hand, or null for the default (ITEM when holding
     * something, else EMPTY). The host points this at the items' client extensions.
     */
    public static ArmPoseResolver armPoseResolver = (entity, hand, stack) -> null;
    private final PlayerModel model;

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = PlayerModel.createDefault();
        this.shadowRadius = 0.5F;
    }

    public PlayerModel getModel() { return model; }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(T entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = wrapDegrees(rotLerp(partialTick, entity.yRotO, entity.getYRot()) - state.bodyRot);
        // The game interpolates pitch with the partial tick, but this stub reads the current
        // pitch.
        state.xRot = entity.getXRot();
        // Fixed at 1 here, while the game uses the entity's own scale.
        state.scale = 1.0F;
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.walkAnimationPos = entity.walkAnimation.position(partialTick);
        state.isCrouching = entity.isCrouching();
        state.rightArmPose = armPose(entity, InteractionHand.MAIN_HAND, entity.getMainHandItem());
        state.leftArmPose = armPose(entity, InteractionHand.OFF_HAND, entity.getOffhandItem());
    }

    private static HumanoidModel.ArmPose armPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        HumanoidModel.ArmPose pose = armPoseResolver.resolve(entity, hand, stack);
        if (pose != null) {
            return pose;
        }
        // Only EMPTY or ITEM by default; the game also picks poses such as bow or crossbow from
        // item use.
        return stack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }

    /** Counts the posed model at the state's position (relative to the camera). */
    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        poseStack.scale(state.scale, state.scale, state.scale);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - state.bodyRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.scale(0.9375F, 0.9375F, 0.9375F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        nodeCollector.submitModel(model, state, poseStack, RenderTypes.entityCutout(SKIN));
        poseStack.popPose();
    }

    private static float rotLerp(float delta, float from, float to) {
        return from + delta * wrapDegrees(to - from);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** Chooses the arm pose for a held stack. */
    @FunctionalInterface
    public interface ArmPoseResolver {
        HumanoidModel.ArmPose resolve(LivingEntity entity, InteractionHand hand, ItemStack stack);
    }
}
