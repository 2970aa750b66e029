/*
 * Client-side state and drawing for boot effects, keyed by entity id in one shared static map.
 * handleEffect creates or updates an entry, either from a packet's effect type or directly for the
 * local player. onClientTick advances every entry once per tick: it records sole positions while a
 * double-jump counter runs, spawns ring pairs during slow fall, prunes expired samples and drops
 * idle entries. submitWorldEffects reads the same map during rendering and draws trails from
 * stored world points and rings around the current soles, all relative to the given origin. Every
 * age is measured against the shared clientTick counter plus the partial tick, so fading stays
 * smooth between ticks.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.bravalia.owjuno.network.OverbootsEffectPacket;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * 오버부츠 전용 월드 이펙트 렌더러입니다.
 *
 * PlayerModel을 조립하지 않고, AvatarRenderer가 이미 가진 ModelPart와
 * submit-node 기하 파이프라인을 사용합니다. 더블 점프 시에는 두 개의 트레일을,
 * 느린 낙하 중에는 주기적으로 생성되어 퍼지는 두 개의 링을 그립니다.
 */
@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT)
public final class ClientOverbootsTrailRenderer {
    /**
     * A double jump samples both soles once per tick for this many ticks, giving 8 trail points.
     */
    private static final int JUMP_EMISSION_TICKS = 8;
    private static final int JUMP_TRAIL_LIFETIME_TICKS = 8;
    /**
     * Holds a full emission run of 8 samples with one slot to spare; when jumps overlap, the
     * oldest points are dropped first.
     */
    private static final int MAX_JUMP_POINTS = JUMP_EMISSION_TICKS + 1;
    /**
     * These widths are half-widths passed to renderBeam, so the outer beam is 0.16 blocks across
     * at full fade.
     */
    private static final double JUMP_OUTER_WIDTH = 0.08;
    private static final double JUMP_CORE_WIDTH = 0.026;
    /**
     * The delay is post-decremented and tested against zero, so a value of 3 spawns a ring pair
     * every fourth tick.
     */
    private static final int SLOW_FALL_RING_INTERVAL_TICKS = 3;
    /**
     * A ring is removed once its age exceeds 11. With spawns at t, t+4 and t+8, at most three
     * pairs (six rings) are alive at once.
     */
    private static final int SLOW_FALL_RING_LIFETIME_TICKS = 11;
    /**
     * The radius eases from this value to SLOW_FALL_END_RADIUS; the core ring is drawn 0.01344
     * smaller.
     */
    private static final double SLOW_FALL_START_RADIUS = 0.105;
    private static final double SLOW_FALL_END_RADIUS = 0.31;
    private static final double SLOW_FALL_OUTER_BAND = 0.042;
    private static final double SLOW_FALL_CORE_BAND = 0.018;
    /**
     * Each ring is built from 14 band segments, and each segment is one double-sided quad.
     */
    private static final int RING_SEGMENTS = 14;

    // 다리 로컬 좌표는 픽셀 단위이며, 플레이어 모델 기본 스케일은 0.9375입니다.
    private static final float SOLE_LOCAL_Y = 13.65F;
    /**
     * The sole point in a leg's local pixel space; transformSole divides it by 16 before
     * transforming.
     */
    private static final float SOLE_LOCAL_Z = -1.375F;
    private static final float PLAYER_MODEL_SCALE = 0.9375F;

    /**
     * Shared by handleEffect, the tick handler and the render callback. An entry lives until its
     * emission, slow fall, points and rings are all exhausted.
     */
    private static final Map<Integer, EffectState> EFFECTS = new HashMap<>();
    /**
     * Only advances while a level exists and is never reset; ages are always taken as differences
     * from this counter.
     */
    private static int clientTick;

    private ClientOverbootsTrailRenderer() {}

    /**
     * The local player takes the same path as packet-driven effects, keyed by its own entity id.
     */
    public static void startLocalDoubleJump() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            handleEffect(minecraft.player.getId(),
                    OverbootsEffectPacket.EffectType.DOUBLE_JUMP);
        }
    }

    public static void setLocalSlowFall(boolean active) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            handleEffect(minecraft.player.getId(), active
                    ? OverbootsEffectPacket.EffectType.SLOW_FALL_START
                    : OverbootsEffectPacket.EffectType.SLOW_FALL_STOP);
        }
    }

    /**
     * A repeated DOUBLE_JUMP resets the emission counter to 8 without clearing existing points, so
     * trails can overlap. An entry may be created for an entity that is not loaded; the next tick
     * cancels it and removes it once it is empty.
     */
    public static void handleEffect(
            int entityId, OverbootsEffectPacket.EffectType type) {
        EffectState state = EFFECTS.computeIfAbsent(
                entityId, ignored -> new EffectState());
        switch (type) {
            case DOUBLE_JUMP -> state.jumpEmissionTicks = JUMP_EMISSION_TICKS;
            case SLOW_FALL_START -> state.slowFall = true;
            case SLOW_FALL_STOP -> state.slowFall = false;
        }
    }

    /**
     * Runs in the post phase, once per client tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level, all effect state is discarded and the tick counter is not advanced.
        if (minecraft.level == null) {
            EFFECTS.clear();
            return;
        }

        clientTick++;
        Iterator<Map.Entry<Integer, EffectState>> iterator =
                EFFECTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, EffectState> entry = iterator.next();
            Entity entity = minecraft.level.getEntity(entry.getKey());
            EffectState state = entry.getValue();
            // If the entity is missing, is not a player, or has no boots on, the else branch
            // cancels new emission and slow fall. Existing points and rings still age out below.
            if (entity instanceof Player player
                    && wearsOverboots(player)) {
                // Landing ends slow fall even if no SLOW_FALL_STOP ever arrives.
                if (player.onGround()) {
                    state.slowFall = false;
                }

                if (state.jumpEmissionTicks > 0) {
                    // A partial tick of 1.0 samples the pose at the end of the current tick.
                    Vec3[] soles = solePositions(player, 1.0F);
                    state.jumpPoints.addLast(
                            new JumpPoint(soles[0], soles[1], clientTick));
                    while (state.jumpPoints.size() > MAX_JUMP_POINTS) {
                        state.jumpPoints.removeFirst();
                    }
                    state.jumpEmissionTicks--;
                }

                if (state.slowFall) {
                    // Trace: delay 0 spawns a pair and is set to 3, then it counts 3, 2, 1, 0 and
                    // spawns again on the fourth tick.
                    if (state.ringDelayTicks-- <= 0) {
                        state.rings.add(new SlowFallRing(true, clientTick));
                        state.rings.add(new SlowFallRing(false, clientTick));
                        state.ringDelayTicks = SLOW_FALL_RING_INTERVAL_TICKS;
                    }
                }
            } else {
                state.jumpEmissionTicks = 0;
                state.slowFall = false;
            }

            // A point is dropped once its age exceeds 8, so it survives nine tick checks including
            // the one that created it.
            while (!state.jumpPoints.isEmpty()
                    && clientTick - state.jumpPoints.getFirst().createdTick
                        > JUMP_TRAIL_LIFETIME_TICKS) {
                state.jumpPoints.removeFirst();
            }
            state.rings.removeIf(ring ->
                    clientTick - ring.createdTick > SLOW_FALL_RING_LIFETIME_TICKS);

            // Idle entries are removed; a later effect recreates them through computeIfAbsent.
            if (state.jumpEmissionTicks <= 0 && !state.slowFall
                    && state.jumpPoints.isEmpty() && state.rings.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * The origin is subtracted from every world position, so the submitted geometry is relative to
     * it. The local player's effects are skipped in first person.
     */
    public static void submitWorldEffects(
            PoseStack poseStack, SubmitNodeCollector nodeCollector, Vec3 origin) {
        // Returning early avoids submitting an empty geometry batch.
        if (EFFECTS.isEmpty()) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        float partialTick = minecraft.getDeltaTracker()
                .getGameTimeDeltaPartialTick(false);
        // One callback draws every tracked player into a single lightning-type geometry
        // submission, reading EFFECTS whenever the collector invokes it.
        nodeCollector.submitCustomGeometry(
                poseStack, RenderTypes.lightning(), (pose, vertices) -> {
                    for (Map.Entry<Integer, EffectState> entry : EFFECTS.entrySet()) {
                        Entity entity = minecraft.level.getEntity(entry.getKey());
                        if (!(entity instanceof Player player)) continue;
                        if (player == minecraft.player
                                && minecraft.options.getCameraType().isFirstPerson()) {
                            continue;
                        }

                        renderJumpTrails(vertices, pose, entry.getValue(),
                                partialTick, origin);
                        renderSlowFallRings(vertices, pose, player,
                                entry.getValue(), partialTick, origin);
                    }
                });
    }

    private static void renderJumpTrails(
            VertexConsumer vertices, PoseStack.Pose pose, EffectState state,
            float partialTick, Vec3 origin) {
        // A beam needs two consecutive points, so one point draws nothing.
        if (state.jumpPoints.size() < 2) return;

        // The deque is copied to a list for indexed access to neighbouring points.
        List<JumpPoint> points = new ArrayList<>(state.jumpPoints);
        // Boot 0 uses the left samples and boot 1 the right ones.
        for (int boot = 0; boot < 2; boot++) {
            for (int i = 0; i < points.size() - 1; i++) {
                JumpPoint first = points.get(i);
                JumpPoint second = points.get(i + 1);
                // 트레일은 저장된 월드 좌표를 사용하므로 플레이어 이동과 독립적으로 남습니다.
                // 얇게 남을 때까지 폭과 밝기를 함께 줄입니다.
                Vec3 start = (boot == 0 ? first.left : first.right)
                        .subtract(origin);
                Vec3 end = (boot == 0 ? second.left : second.right)
                        .subtract(origin);
                // Fade follows the older endpoint of the segment. At age 4, fade is 0.5, the outer
                // half-width is 0.04, outer alpha is round(57.5) = 58 and core alpha is
                // round(122.5) = 123.
                float age = clientTick - first.createdTick + partialTick;
                float fade = Mth.clamp(
                        1.0F - age / JUMP_TRAIL_LIFETIME_TICKS, 0.0F, 1.0F);

                renderBeam(vertices, pose, start, end,
                        JUMP_OUTER_WIDTH * fade, 25, 180, 255, Math.round(115.0F * fade));
                renderBeam(vertices, pose, start, end,
                        JUMP_CORE_WIDTH * fade, 215, 250, 255, Math.round(245.0F * fade));
            }
        }
    }

    private static void renderSlowFallRings(
            VertexConsumer vertices, PoseStack.Pose pose, Player player,
            EffectState state, float partialTick, Vec3 origin) {
        // Rings are centred on the current interpolated sole positions, not stored ones, so they
        // move with the player.
        Vec3[] soles = solePositions(player, partialTick);
        double yaw = Math.toRadians(player.yBodyRot);
        // Two horizontal unit vectors span the ring plane. At yaw 0, sideAxis is (-1, 0, 0) and
        // backAxis is (0, 0, -1).
        Vec3 sideAxis = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        Vec3 backAxis = new Vec3(Math.sin(yaw), 0.0, -Math.cos(yaw));

        for (SlowFallRing ring : state.rings) {
            float age = clientTick - ring.createdTick + partialTick;
            float progress = Mth.clamp(
                    age / SLOW_FALL_RING_LIFETIME_TICKS, 0.0F, 1.0F);
            // quadratic-out 진행도는 반경을, 선형 진행도는 알파를 구동합니다.
            float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
            Vec3 center = soles[ring.leftBoot ? 0 : 1].subtract(origin);
            double radius = Mth.lerp(eased,
                    SLOW_FALL_START_RADIUS, SLOW_FALL_END_RADIUS);
            float fade = 1.0F - progress;

            renderRing(vertices, pose, center, sideAxis, backAxis,
                    radius, SLOW_FALL_OUTER_BAND,
                    255, 156, 28, Math.round(150.0F * fade));
            // 코어 링은 바깥 링보다 살짝 아래, 안쪽에 그립니다.
            renderRing(vertices, pose,
                    center.add(0.0, -0.004, 0.0),
                    sideAxis, backAxis,
                    radius - 0.01344,
                    SLOW_FALL_CORE_BAND, 255, 244, 160,
                    Math.round(245.0F * fade));
        }
    }

    private static void renderRing(
            VertexConsumer vertices, PoseStack.Pose pose, Vec3 center,
            Vec3 axisA, Vec3 axisB, double radius, double width,
            int red, int green, int blue, int alpha) {
        // The band spans from radius minus width out to radius. Clamping at zero keeps the band
        // from inverting when the radius is small.
        double inner = Math.max(0.0, radius - width);
        for (int segment = 0; segment < RING_SEGMENTS; segment++) {
            // Adjacent segments share edge angles, so the 14 pieces close into a full circle.
            double a0 = Math.PI * 2.0 * segment / RING_SEGMENTS;
            double a1 = Math.PI * 2.0 * (segment + 1) / RING_SEGMENTS;
            Vec3 d0 = axisA.scale(Math.cos(a0)).add(axisB.scale(Math.sin(a0)));
            Vec3 d1 = axisA.scale(Math.cos(a1)).add(axisB.scale(Math.sin(a1)));
            Vec3 outerNear = center.add(d0.scale(radius));
            Vec3 outerFar = center.add(d1.scale(radius));
            Vec3 innerFar = center.add(d1.scale(inner));
            Vec3 innerNear = center.add(d0.scale(inner));
            // Vertices go outer edge then inner edge, so the four corners form a non-crossing
            // quad.
            quadBoth(vertices, pose, outerNear, outerFar, innerFar, innerNear,
                    red, green, blue, alpha);
        }
    }

    private static void renderBeam(
            VertexConsumer vertices, PoseStack.Pose pose, Vec3 start, Vec3 end,
            double halfWidth, int red, int green, int blue, int alpha) {
        // Coincident endpoints have no direction and produce no beam.
        Vec3 direction = end.subtract(start);
        if (direction.lengthSqr() < 0.0000001) return;
        // Crossing with world up gives a horizontal side vector. A vertical segment yields zero,
        // so the x axis is used instead.
        Vec3 side = direction.normalize().cross(new Vec3(0.0, 1.0, 0.0));
        if (side.lengthSqr() < 0.0000001) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        // The side offset is applied both ways, so the total beam width is twice halfWidth.
        side = side.normalize().scale(halfWidth);
        quadBoth(vertices, pose, start.add(side), end.add(side),
                end.subtract(side), start.subtract(side),
                red, green, blue, alpha);
    }

    /**
     * Emits the quad once in each winding order, eight vertices in all, so it shows from either
     * side when back faces are culled.
     */
    private static void quadBoth(
            VertexConsumer vertices, PoseStack.Pose pose,
            Vec3 a, Vec3 b, Vec3 c, Vec3 d,
            int red, int green, int blue, int alpha) {
        vertex(vertices, pose, a, red, green, blue, alpha);
        vertex(vertices, pose, b, red, green, blue, alpha);
        vertex(vertices, pose, c, red, green, blue, alpha);
        vertex(vertices, pose, d, red, green, blue, alpha);
        vertex(vertices, pose, d, red, green, blue, alpha);
        vertex(vertices, pose, c, red, green, blue, alpha);
        vertex(vertices, pose, b, red, green, blue, alpha);
        vertex(vertices, pose, a, red, green, blue, alpha);
    }

    private static void vertex(
            VertexConsumer vertices, PoseStack.Pose pose, Vec3 point,
            int red, int green, int blue, int alpha) {
        // Only position and colour are written; no texture, light or normal data is supplied.
        vertices.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha);
    }

    /**
     * setupAnim runs on the renderer's own model, so its leg parts are left posed for this player
     * after the call.
     */
    private static Vec3[] solePositions(Player player, float partialTick) {
        if (player instanceof AbstractClientPlayer clientPlayer) {
            Minecraft minecraft = Minecraft.getInstance();
            AvatarRenderer<AbstractClientPlayer> renderer = minecraft
                    .getEntityRenderDispatcher()
                    .getPlayerRenderer(clientPlayer);
            AvatarRenderState renderState =
                    renderer.createRenderState(clientPlayer, partialTick);
            PlayerModel playerModel = renderer.getModel();
            playerModel.setupAnim(renderState);

            PoseStack modelPose = new PoseStack();
            // The chain goes from entity position, scale and body yaw to flipped model space, the
            // model scale and the 1.501 offset, so transformed points end up in world coordinates.
            modelPose.translate(renderState.x, renderState.y, renderState.z);
            modelPose.scale(renderState.scale, renderState.scale, renderState.scale);
            modelPose.mulPose(Axis.YP.rotationDegrees(180.0F - renderState.bodyRot));
            modelPose.scale(-1.0F, -1.0F, 1.0F);
            modelPose.scale(PLAYER_MODEL_SCALE, PLAYER_MODEL_SCALE, PLAYER_MODEL_SCALE);
            modelPose.translate(0.0F, -1.501F, 0.0F);
            return new Vec3[] {
                    transformSole(modelPose, playerModel.leftLeg),
                    transformSole(modelPose, playerModel.rightLeg)
            };
        }
        // Players that are not client players fall back to fixed offsets instead of the animated
        // leg pose.
        return approximateSolePositions(player);
    }

    private static Vec3 transformSole(PoseStack modelPose, ModelPart leg) {
        // Push and pop leave modelPose unchanged, so the second leg starts from the same base
        // transform.
        modelPose.pushPose();
        leg.translateAndRotate(modelPose);
        // 픽셀 단위 좌표를 모델 단위(1/16)로 변환합니다.
        Vector3f position = new Vector3f(0.0F, SOLE_LOCAL_Y / 16.0F, SOLE_LOCAL_Z / 16.0F);
        modelPose.last().pose().transformPosition(position);
        modelPose.popPose();
        return new Vec3(position.x(), position.y(), position.z());
    }

    private static Vec3[] approximateSolePositions(Player player) {
        double yaw = Math.toRadians(player.yBodyRot);
        Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        // The soles sit 0.055 above the player's position, offset 0.18 to each side along the
        // body's right axis.
        Vec3 base = player.position().add(0.0, 0.055, 0.0);
        return new Vec3[] {
                base.add(right.scale(-0.18)),
                base.add(right.scale(0.18))
        };
    }

    private static boolean wearsOverboots(Player player) {
        return player.getItemBySlot(EquipmentSlot.FEET)
                .is(ModItems.MARTIAN_OVERBOOTS.get());
    }

    /**
     * Both soles' world positions are stored with the tick they were sampled on.
     */
    private record JumpPoint(Vec3 left, Vec3 right, int createdTick) {}

    /**
     * The ring stores only which boot and when; its centre is recomputed each frame.
     */
    private record SlowFallRing(boolean leftBoot, int createdTick) {}

    private static final class EffectState {
        final ArrayDeque<JumpPoint> jumpPoints = new ArrayDeque<>();
        final List<SlowFallRing> rings = new ArrayList<>();
        /**
         * The remaining number of ticks to sample trail points.
         */
        int jumpEmissionTicks;
        /**
         * The countdown to the next ring pair; it persists across slow-fall stops and restarts.
         */
        int ringDelayTicks;
        boolean slowFall;
    }
}
