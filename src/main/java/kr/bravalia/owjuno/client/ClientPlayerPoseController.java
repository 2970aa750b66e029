/*
 * Poses players on the client while they cast or glide, and derives world anchor points from that
 * pose. Before each player render it first restores anything still saved for that player. If
 * ClientOrbitalRayRenderer reports a cast, it saves the left arm and forces a fixed cast rotation.
 * If ClientGlideBoostController reports a glide, it saves the walk speed and zeroes it. After the
 * render it records the leg rotations that were drawn and restores the arm and speed. A client
 * tick sweep restores leftover speeds and prunes state, and the two anchor methods rotate local
 * model offsets and map them to world space with the body yaw.
 */
package kr.bravalia.owjuno.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientPlayerPoseController {
    /**
     * HIP_HEIGHT and HIP_SIDE_OFFSET place each hip above the player's position and to either side
     * along the body's right axis; the two boot sole values are the hip-to-sole offset in model
     * space, before the leg rotation is applied.
     */
    private static final double HIP_HEIGHT = 0.75D;
    private static final double HIP_SIDE_OFFSET = 0.119D;
    private static final double BOOT_SOLE_DOWN = 0.853125D;
    private static final double BOOT_SOLE_LOCAL_Z = -0.0859375D;
    /**
     * Both anchor methods apply these only while crouching, lowering the pivot and pushing it
     * along the body's backward axis.
     */
    private static final double CROUCH_HEIGHT_OFFSET = -0.12D;
    private static final double CROUCH_BACK_OFFSET = 0.1D;
    /**
     * The cast display values are a local offset from this shoulder pivot, turned by
     * CAST_LEFT_ARM_ROTATION before mapping to world space.
     */
    private static final double SHOULDER_HEIGHT = 1.375D;
    private static final double LEFT_SHOULDER_SIDE_OFFSET = 0.3125D;
    private static final double CAST_DISPLAY_LOCAL_SIDE = 0.0D;
    private static final double CAST_DISPLAY_LOCAL_DOWN = 0.52D;
    private static final double CAST_DISPLAY_LOCAL_BACK = -0.1D;
    /**
     * One rotation drives both the drawn arm and getOrbitalDisplayAnchor, so the anchor matches
     * the arm only while both read this value.
     */
    private static final PartRotation CAST_LEFT_ARM_ROTATION = new PartRotation(-1.25F, 0.25F, -0.35F);
    /**
     * Whenever the model applies this pose, the lambda sets the left arm to the cast rotation.
     */
    private static final HumanoidModel.ArmPose CAST_ARM_POSE = HumanoidModel.ArmPose.create("OWJUNO_ORBITAL_CAST", false,
            (model, state, arm) -> CAST_LEFT_ARM_ROTATION.apply(model.leftArm));

    /**
     * All three maps are keyed by entity id; a walk speed stays saved until Post, the next Pre or
     * the next tick puts it back.
     */
    private static final Map<Integer, Float> SAVED_WALK_SPEEDS = new HashMap<>();
    /**
     * Leg rotations from the latest finished render, kept across ticks because getBootAnchors
     * reads them outside rendering.
     */
    private static final Map<Integer, LegAngles> LAST_LEG_ANGLES = new HashMap<>();
    /**
     * Left arm rotation from before the cast pose, put back by Post or the next Pre.
     */
    private static final Map<Integer, PartRotation> SAVED_LEFT_ARMS = new HashMap<>();

    private ClientPlayerPoseController() {}

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        final var player = event.getEntity();
        // Restoring first matters when a Pre runs without its Post: the save below would otherwise
        // capture the already forced arm or zero speed and lose the real value.
        restoreWalkSpeed(player);
        restoreLeftArm(event.getRenderer().getModel(), player.getId());

        if (ClientOrbitalRayRenderer.isCasting(player.getId())) {
            final var model = event.getRenderer().getModel();
            // The arm is captured before being overwritten so that Post can return the model to
            // its earlier rotation.
            SAVED_LEFT_ARMS.put(player.getId(), PartRotation.capture(model.leftArm));
            CAST_LEFT_ARM_ROTATION.apply(model.leftArm);
            // The model is posed from the render state after this event, so the cast pose is also
            // set there as the left arm's pose.
            event.getRenderState().leftArmPose = CAST_ARM_POSE;
        }

        if (ClientGlideBoostController.isActive(player.getId())) {
            // The walk speed is saved and then zeroed, with position 0 and speed 1 set on the
            // animation, so the legs hold still while gliding; Post or the next tick restores the
            // saved speed. The render state was read before this event, so its speed is zeroed too.
            SAVED_WALK_SPEEDS.put(player.getId(), player.walkAnimation.speed());
            player.walkAnimation.setSpeed(0.0F);
            player.walkAnimation.update(0.0F, 1.0F);
            event.getRenderState().walkAnimationSpeed = 0.0F;
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        final var model = event.getRenderer().getModel();
        // Post runs after posing, so this records the leg angles actually drawn this frame,
        // including legs frozen by a glide.
        LAST_LEG_ANGLES.put(event.getEntity().getId(), new LegAngles(
                PartRotation.capture(model.leftLeg),
                PartRotation.capture(model.rightLeg)
        ));
        restoreWalkSpeed(event.getEntity());
        restoreLeftArm(event.getRenderer().getModel(), event.getEntity().getId());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        // Runs only on Post, so each tick does one sweep after that tick's work.
        final var minecraft = Minecraft.getInstance();
        // With no level loaded, all saved state is dropped rather than restored.
        if (minecraft.level == null) {
            SAVED_WALK_SPEEDS.clear();
            LAST_LEG_ANGLES.clear();
            SAVED_LEFT_ARMS.clear();
            return;
        }

        // A speed still saved here had no Post to restore it; it is reapplied if the player still
        // exists and removed either way, so ids of vanished entities are not kept.
        final var speedIterator = SAVED_WALK_SPEEDS.entrySet().iterator();
        while (speedIterator.hasNext()) {
            final var entry = speedIterator.next();
            final var entity = minecraft.level.getEntity(entry.getKey());
            if (entity instanceof final Player player) {
                player.walkAnimation.setSpeed(entry.getValue());
            }
            speedIterator.remove();
        }

        // Leg angles survive ticks and are removed only once the entity is gone from the level.
        LAST_LEG_ANGLES.keySet().removeIf(entityId -> minecraft.level.getEntity(entityId) == null);
        // Saved arm rotations are dropped here without being reapplied to any model.
        SAVED_LEFT_ARMS.clear();
    }

    /**
     * Uses the last recorded leg angles, or neutral ones before the player's first render; unlike
     * the display anchor, nothing is blended by partialTick. Example: yaw 0, player at (0,64,0),
     * standing, neutral legs: the left hip is (0.119,64.75,0) and its sole lands at
     * (0.119,63.896875,0.0859375).
     */
    public static BootAnchors getBootAnchors(Player player) {
        final var angles = LAST_LEG_ANGLES.getOrDefault(player.getId(), LegAngles.NEUTRAL);

        final var yaw = Math.toRadians(player.yBodyRot);

        // At yaw 0 right is (1,0,0) and forward (0,0,1); at yaw 90 right is (0,0,1) and forward
        // (-1,0,0).
        final var right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        final var forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        final var backward = forward.scale(-1.0D);

        final var crouchHeight = player.isCrouching() ? CROUCH_HEIGHT_OFFSET : 0.0D;
        final var crouchBack = player.isCrouching() ? CROUCH_BACK_OFFSET : 0.0D;
        final var hipCenter = player.position()
                .add(0.0D, HIP_HEIGHT + crouchHeight, 0.0D)
                .add(backward.scale(crouchBack));

        return new BootAnchors(
                bootAnchor(hipCenter.add(right.scale(HIP_SIDE_OFFSET)), right, backward, angles.left),
                bootAnchor(hipCenter.subtract(right.scale(HIP_SIDE_OFFSET)), right, backward, angles.right)
        );
    }

    /**
     * Always uses the fixed cast rotation rather than a captured arm, so the result is the same
     * whether or not the arm is posed this frame.
     */
    public static DisplayAnchor getOrbitalDisplayAnchor(Player player, float partialTick) {
        // Yaw and position are blended by partialTick so the anchor moves smoothly between ticks,
        // matching the rendered frame. Mth.rotLerp is used for yaw, and it blends across the
        // shortest angle.
        final var yaw = Math.toRadians(Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot));
        final var modelSide = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        final var forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        final var modelBack = forward.scale(-1.0D);

        final var base = new Vec3(
                Mth.lerp(partialTick, player.xo, player.getX()),
                Mth.lerp(partialTick, player.yo, player.getY()),
                Mth.lerp(partialTick, player.zo, player.getZ())
        );
        final var crouchHeight = player.isCrouching() ? CROUCH_HEIGHT_OFFSET : 0.0D;
        final var crouchBack = player.isCrouching() ? CROUCH_BACK_OFFSET : 0.0D;
        // The shoulder is shifted along +modelSide, the same side as the left hip in
        // getBootAnchors.
        final var shoulder = base
                .add(0.0D, SHOULDER_HEIGHT + crouchHeight, 0.0D)
                .add(modelSide.scale(LEFT_SHOULDER_SIDE_OFFSET))
                .add(modelBack.scale(crouchBack));

        final var localCenter = rotateModelVector(new Vec3(
                CAST_DISPLAY_LOCAL_SIDE,
                CAST_DISPLAY_LOCAL_DOWN,
                CAST_DISPLAY_LOCAL_BACK
        ), CAST_LEFT_ARM_ROTATION);
        final var localSide = rotateModelVector(new Vec3(1.0D, 0.0D, 0.0D), CAST_LEFT_ARM_ROTATION);
        // The up axis is the negated local down, since model Y points down.
        final var localDown = rotateModelVector(new Vec3(0.0D, 1.0D, 0.0D), CAST_LEFT_ARM_ROTATION);

        return new DisplayAnchor(
                shoulder.add(toWorldVector(localCenter, modelSide, modelBack)),
                toWorldVector(localSide, modelSide, modelBack).normalize(),
                toWorldVector(localDown.scale(-1.0D), modelSide, modelBack).normalize()
        );
    }

    /**
     * Rotates the sole offset and three unit axes by the leg rotation, then maps them to world
     * space; with a neutral rotation the axes come out as right, backward and world (0,-1,0).
     */
    private static BootAnchor bootAnchor(Vec3 hip, Vec3 rightAxis, Vec3 backwardAxis, PartRotation rotation) {
        final var localCenter = rotateModelVector(new Vec3(0.0D, BOOT_SOLE_DOWN, BOOT_SOLE_LOCAL_Z), rotation);
        final var localSide = rotateModelVector(new Vec3(1.0D, 0.0D, 0.0D), rotation);
        final var localBack = rotateModelVector(new Vec3(0.0D, 0.0D, 1.0D), rotation);
        final var localDown = rotateModelVector(new Vec3(0.0D, 1.0D, 0.0D), rotation);

        return new BootAnchor(
                hip.add(toWorldVector(localCenter, rightAxis, backwardAxis)),
                toWorldVector(localSide, rightAxis, backwardAxis).normalize(),
                toWorldVector(localBack, rightAxis, backwardAxis).normalize(),
                toWorldVector(localDown, rightAxis, backwardAxis).normalize()
        );
    }

    // Model space has Y pointing down, so it is flipped when mapped to world space.
    private static Vec3 toWorldVector(Vec3 local, Vec3 rightAxis, Vec3 backwardAxis) {
        // Local X runs along the right axis, local Z along the backward axis, and local Y becomes
        // negative world Y.
        return rightAxis.scale(local.x)
                .add(0.0D, -local.y, 0.0D)
                .add(backwardAxis.scale(local.z));
    }

    // Applies the part's X, then Y, then Z rotation.
    private static Vec3 rotateModelVector(Vec3 vector, PartRotation rotation) {
        // Example: rotation (π/2,0,0) turns (0,1,0) into (0,0,1), since nextY = 1·cos(π/2) = 0 and
        // nextZ = 1·sin(π/2) = 1.
        var x = vector.x;
        var y = vector.y;
        var z = vector.z;

        final var cosX = Math.cos(rotation.xRot);
        final var sinX = Math.sin(rotation.xRot);
        var nextY = y * cosX - z * sinX;
        var nextZ = y * sinX + z * cosX;
        y = nextY;
        z = nextZ;

        final var cosY = Math.cos(rotation.yRot);
        final var sinY = Math.sin(rotation.yRot);
        var nextX = x * cosY + z * sinY;
        nextZ = -x * sinY + z * cosY;
        x = nextX;
        z = nextZ;

        final var cosZ = Math.cos(rotation.zRot);
        final var sinZ = Math.sin(rotation.zRot);
        nextX = x * cosZ - y * sinZ;
        nextY = x * sinZ + y * cosZ;

        return new Vec3(nextX, nextY, z);
    }

    private static void restoreWalkSpeed(Player player) {
        // remove returns null when nothing was saved, so a second restore for the same player does
        // nothing.
        final var speed = SAVED_WALK_SPEEDS.remove(player.getId());
        if (speed != null) {
            player.walkAnimation.setSpeed(speed);
        }
    }

    private static void restoreLeftArm(PlayerModel model, int entityId) {
        final var rotation = SAVED_LEFT_ARMS.remove(entityId);
        if (rotation != null) {
            rotation.apply(model.leftArm);
        }
    }

    public record BootAnchors(BootAnchor left, BootAnchor right) {}

    public record BootAnchor(Vec3 position, Vec3 sideAxis, Vec3 backAxis, Vec3 downAxis) {}

    public record DisplayAnchor(Vec3 position, Vec3 sideAxis, Vec3 upAxis) {}

    /**
     * NEUTRAL stands in for players with no recorded render.
     */
    private record LegAngles(PartRotation left, PartRotation right) {
        private static final LegAngles NEUTRAL = new LegAngles(PartRotation.NEUTRAL, PartRotation.NEUTRAL);
    }

    /**
     * Holds the three angles of a model part, so a pose can be captured and later written back.
     */
    private record PartRotation(float xRot, float yRot, float zRot) {
        private static final PartRotation NEUTRAL = new PartRotation(0.0F, 0.0F, 0.0F);

        private static PartRotation capture(ModelPart part) {
            return new PartRotation(part.xRot, part.yRot, part.zRot);
        }

        private void apply(ModelPart part) {
            part.xRot = xRot;
            part.yRot = yRot;
            part.zRot = zRot;
        }
    }
}
