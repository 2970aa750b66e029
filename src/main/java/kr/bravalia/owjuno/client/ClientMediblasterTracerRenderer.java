/*
 * Keeps short-lived client-side beam tracers and surface impact marks for Mediblaster shots and
 * draws them as translucent world geometry. addTracer records the shot, moves the beam start to a
 * visual muzzle beside the shooter, and queues a tracer plus, when a face is given, an impact
 * mark. onClientTick counts every entry down once per client tick and removes expired ones, or
 * clears both lists when no level or player exists. submitWorldEffects draws all entries in one
 * custom-geometry submission, fading each by its remaining ticks blended with the partial tick.
 * The two static lists are the only state and are shared by these three entry points.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.bravalia.owjuno.network.MediblasterTracerPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "owjuno",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ClientMediblasterTracerRenderer {
    /**
     * Lifetimes are in client ticks, so a tracer is drawn for about four ticks and a mark for
     * about thirty.
     */
    private static final int TRACER_LIFETIME_TICKS = 4;
    private static final int IMPACT_LIFETIME_TICKS = 30;
    /**
     * Cap on IMPACT_MARKS; once reached, addTracer evicts the oldest mark before adding a new one.
     */
    private static final int MAX_IMPACT_MARKS = 96;
    /**
     * Half-widths in blocks: each beam is drawn as a wide faint outer layer and a narrow bright
     * core.
     */
    private static final double OUTER_HALF_WIDTH = 0.045;
    private static final double CORE_HALF_WIDTH = 0.014;
    /**
     * Distance in blocks from an impact mark's center to each tip of its outer and inner diamonds.
     */
    private static final double IMPACT_OUTER_RADIUS = 0.105;
    private static final double IMPACT_CORE_RADIUS = 0.045;

    /**
     * Entries are appended and all share one lifetime, so the first element of each list is always
     * the oldest.
     */
    private static final List<Tracer> TRACERS = new ArrayList<>();
    private static final List<ImpactMark> IMPACT_MARKS = new ArrayList<>();

    private ClientMediblasterTracerRenderer() {
    }

    public static void addTracer(
            int shooterId,
            Vec3 muzzle,
            Vec3 end,
            MediblasterTracerPacket.EffectType effectType,
            Direction impactFace,
            boolean entityHit
    ) {
        // The shot is recorded for the arm pose even when no tracer ends up being queued.
        ClientMediblasterArmPose.recordShot(shooterId);
        Vec3 renderedMuzzle = calculateVisualMuzzle(shooterId, muzzle);
        // Skips beams shorter than 0.001 blocks (squared distance 1e-6), which would have no
        // visible length.
        if (renderedMuzzle.distanceToSqr(end) > 0.000001) {
            TRACERS.add(new Tracer(
                    renderedMuzzle,
                    end,
                    effectType,
                    entityHit,
                    TRACER_LIFETIME_TICKS
            ));
        }

        // A null face means no surface to mark; a mark is still added when the tracer itself was
        // skipped.
        if (impactFace != null) {
            // Evicting before adding keeps the list at most MAX_IMPACT_MARKS long.
            if (IMPACT_MARKS.size() >= MAX_IMPACT_MARKS) {
                IMPACT_MARKS.removeFirst();
            }
            IMPACT_MARKS.add(new ImpactMark(end, impactFace, IMPACT_LIFETIME_TICKS));
        }
    }

    /**
     * Returns the packet's muzzle unchanged when no level is loaded or the id does not resolve to
     * a living entity.
     */
    private static Vec3 calculateVisualMuzzle(int shooterId, Vec3 fallback) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return fallback;
        }

        Entity shooter = client.level.getEntity(shooterId);
        if (!(shooter instanceof LivingEntity living)) {
            return fallback;
        }

        // Right-hand side of the view; falls back to the yaw when looking straight up or down.
        Vec3 forward = living.getViewVector(1.0F).normalize();
        // Crossing with world up yields a horizontal right vector, which is zero when the view
        // points straight up or down.
        Vec3 right = forward.cross(new Vec3(0.0, 1.0, 0.0));
        // Example: looking straight down gives forward (0, -1, 0) and a zero cross product, so a
        // yaw of 0 produces right = (-1, 0, 0).
        if (right.lengthSqr() < 0.000001) {
            double yawRadians = Math.toRadians(living.getYRot());
            right = new Vec3(-Math.cos(yawRadians), 0.0, -Math.sin(yawRadians));
        } else {
            right = right.normalize();
        }

        // Only the local player in a first-person camera uses the view-relative offset; everyone
        // else takes the body-based path below.
        boolean firstPerson = living == client.player
                && client.options.getCameraType().isFirstPerson();
        if (firstPerson) {
            // First person: 0.62 blocks ahead of the eyes, 0.32 to the right and 0.12 down.
            return living.getEyePosition(1.0F)
                    .add(forward.scale(0.62))
                    .add(right.scale(0.32))
                    .add(0.0, -0.12, 0.0);
        }

        // Third person anchors the muzzle to the right side of the body rotation.
        double bodyRadians = Math.toRadians(living.yBodyRot);
        // Body yaw rather than view yaw places the muzzle by the torso; crouching lowers it a
        // further 0.15 blocks.
        Vec3 bodyRight = new Vec3(-Math.cos(bodyRadians), 0.0, -Math.sin(bodyRadians));
        double crouchOffset = living.isCrouching() ? -0.15 : 0.0;
        return living.getEyePosition(1.0F)
                .add(forward.scale(0.48))
                .add(bodyRight.scale(0.25))
                .add(0.0, -0.08 + crouchOffset, 0.0);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // Clearing here drops any leftover effects once the world or player is gone.
        if (client.level == null || client.player == null) {
            TRACERS.clear();
            IMPACT_MARKS.clear();
            return;
        }

        Iterator<Tracer> tracers = TRACERS.iterator();
        while (tracers.hasNext()) {
            Tracer tracer = tracers.next();
            // Decrement before the check: an entry added with 4 ticks is removed on the fourth
            // tick, so renders see 4 down to 1.
            tracer.remainingTicks--;
            if (tracer.remainingTicks <= 0) {
                tracers.remove();
            }
        }

        Iterator<ImpactMark> marks = IMPACT_MARKS.iterator();
        while (marks.hasNext()) {
            ImpactMark mark = marks.next();
            mark.remainingTicks--;
            if (mark.remainingTicks <= 0) {
                marks.remove();
            }
        }
    }

    /**
     * Draws all live tracers and marks; positions are made relative to cameraPosition before
     * vertices are emitted.
     */
    public static void submitWorldEffects(PoseStack poseStack, SubmitNodeCollector collector, Vec3 cameraPosition) {
        // Nothing is submitted when both lists are empty.
        if (TRACERS.isEmpty() && IMPACT_MARKS.isEmpty()) {
            return;
        }

        float partialTick = Minecraft.getInstance().getDeltaTracker()
                .getGameTimeDeltaPartialTick(false);
        // Both loops share one callback and one lightning render type, so all effects go out in a
        // single submission.
        collector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, vertexConsumer) -> {
            for (Tracer tracer : TRACERS) {
                // Example: remainingTicks 4 at partialTick 0 gives 5/4, clamped to 1;
                // remainingTicks 1 at partialTick 0.5 gives 1.5/4 = 0.375.
                float alpha = Math.min(
                        1.0F,
                        (tracer.remainingTicks + 1.0F - partialTick) / TRACER_LIFETIME_TICKS
                );
                renderTracer(vertexConsumer, pose, tracer, alpha, cameraPosition);
            }
            for (ImpactMark mark : IMPACT_MARKS) {
                // Same fade over 30 ticks: a mark stays near full opacity at first and approaches
                // 1/30 just before removal.
                float alpha = Math.min(
                        1.0F,
                        (mark.remainingTicks + 1.0F - partialTick) / IMPACT_LIFETIME_TICKS
                );
                renderImpactMark(vertexConsumer, pose, mark, alpha, cameraPosition);
            }
        });
    }

    private static void renderTracer(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Tracer tracer,
            float alpha,
            Vec3 cameraPosition
    ) {
        boolean heal = tracer.effectType == MediblasterTracerPacket.EffectType.HEAL;
        // Camera-relative coordinates keep values small before they are narrowed to float in
        // vertex.
        Vec3 start = tracer.start.subtract(cameraPosition);
        Vec3 end = tracer.end.subtract(cameraPosition);
        // Outer layer peaks at alpha 105 and the core at 235; heal shots and other shots each use
        // their own color pair.
        renderCrossedBeam(
                vertexConsumer,
                pose,
                start,
                end,
                OUTER_HALF_WIDTH,
                heal ? 255 : 35,
                heal ? 188 : 185,
                heal ? 40 : 255,
                Math.round(105.0F * alpha)
        );
        renderCrossedBeam(
                vertexConsumer,
                pose,
                start,
                end,
                CORE_HALF_WIDTH,
                heal ? 255 : 220,
                heal ? 249 : 250,
                heal ? 185 : 255,
                Math.round(235.0F * alpha)
        );
        // The spark sits at the camera-relative end point, so it needs no further offset.
        if (tracer.entityHit) {
            renderHitSpark(vertexConsumer, pose, end, heal, alpha);
        }
    }

    private static void renderHitSpark(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Vec3 center,
            boolean heal,
            float alpha
    ) {
        // The spark widens as it fades: radius 0.10 at alpha 1, reaching 0.16 at alpha 0.
        double radius = 0.10 + (1.0 - alpha) * 0.06;
        int r = heal ? 255 : 170;
        int g = heal ? 225 : 240;
        int b = heal ? 75 : 255;
        int a = Math.round(230.0F * alpha);
        // Three thin crossed beams along the x, y and z axes form a six-pointed star around the
        // hit point.
        renderCrossedBeam(vertexConsumer, pose, center.add(-radius, 0.0, 0.0),
                center.add(radius, 0.0, 0.0), 0.012, r, g, b, a);
        renderCrossedBeam(vertexConsumer, pose, center.add(0.0, -radius, 0.0),
                center.add(0.0, radius, 0.0), 0.012, r, g, b, a);
        renderCrossedBeam(vertexConsumer, pose, center.add(0.0, 0.0, -radius),
                center.add(0.0, 0.0, radius), 0.012, r, g, b, a);
    }

    private static void renderImpactMark(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            ImpactMark mark,
            float alpha,
            Vec3 cameraPosition
    ) {
        // The face normal is a unit axis vector; the mark is lifted 0.012 blocks off the surface
        // along it.
        Vec3 face = Vec3.atLowerCornerOf(mark.face.getUnitVec3i());
        Vec3 markCenter = mark.position.subtract(cameraPosition)
                .add(face.scale(0.012));
        Vec3 tangent;
        // For up and down faces a cross with world up would be zero, so a fixed X tangent is used
        // instead.
        if (Math.abs(face.y) > 0.9) {
            tangent = new Vec3(1.0, 0.0, 0.0);
        } else {
            // Example: north face (0, 0, -1) gives tangent (1, 0, 0), and face × tangent then
            // gives bitangent (0, -1, 0).
            tangent = face.cross(new Vec3(0.0, 1.0, 0.0)).normalize();
        }
        Vec3 bitangent = face.cross(tangent).normalize();

        renderDiamond(vertexConsumer, pose, markCenter,
                tangent.scale(IMPACT_OUTER_RADIUS), bitangent.scale(IMPACT_OUTER_RADIUS),
                20, 150, 255, Math.round(170.0F * alpha));
        // The core diamond sits a further 0.001 blocks out, so it lies in front of the outer
        // diamond.
        renderDiamond(vertexConsumer, pose, markCenter.add(face.scale(0.001)),
                tangent.scale(IMPACT_CORE_RADIUS), bitangent.scale(IMPACT_CORE_RADIUS),
                180, 245, 255, Math.round(220.0F * alpha));
    }

    /**
     * Builds a four-point diamond from center ± major and center ± minor, emitted as one quad and
     * then in reverse order.
     */
    private static void renderDiamond(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Vec3 center,
            Vec3 major,
            Vec3 minor,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        Vec3 a = center.add(major);
        Vec3 b = center.add(minor);
        Vec3 c = center.subtract(major);
        Vec3 d = center.subtract(minor);
        vertex(vertexConsumer, pose, a, red, green, blue, alpha);
        vertex(vertexConsumer, pose, b, red, green, blue, alpha);
        vertex(vertexConsumer, pose, c, red, green, blue, alpha);
        vertex(vertexConsumer, pose, d, red, green, blue, alpha);

        // Render the inside face as well. The impact marker is flat and can be viewed from either side.
        vertex(vertexConsumer, pose, d, red, green, blue, alpha);
        vertex(vertexConsumer, pose, c, red, green, blue, alpha);
        vertex(vertexConsumer, pose, b, red, green, blue, alpha);
        vertex(vertexConsumer, pose, a, red, green, blue, alpha);
    }

    /**
     * Two quads at right angles along the beam give a plus-shaped cross-section, so the beam shows
     * width from any side.
     */
    private static void renderCrossedBeam(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            double halfWidth,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        Vec3 beamVector = end.subtract(start);
        // Beams of near-zero length emit nothing, which also avoids normalizing a zero vector.
        if (beamVector.lengthSqr() < 0.00000001) {
            return;
        }

        Vec3 beamAxis = beamVector.normalize();
        Vec3 firstPerpendicular = beamAxis.cross(new Vec3(0.0, 1.0, 0.0));
        // A vertical beam has no cross with world up, so the X axis is used instead.
        if (firstPerpendicular.lengthSqr() < 0.000001) {
            firstPerpendicular = beamAxis.cross(new Vec3(1.0, 0.0, 0.0));
        }
        firstPerpendicular = firstPerpendicular.normalize().scale(halfWidth);
        // The second offset is perpendicular to both the axis and the first offset, and has the
        // same half-width.
        Vec3 secondPerpendicular = beamAxis.cross(firstPerpendicular).normalize().scale(halfWidth);

        renderQuad(vertexConsumer, pose, start, end, firstPerpendicular, red, green, blue, alpha);
        renderQuad(vertexConsumer, pose, start, end, secondPerpendicular, red, green, blue, alpha);
    }

    /**
     * Vertex order start+, start−, end−, end+ runs around the perimeter, giving a single ribbon
     * quad.
     */
    private static void renderQuad(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            Vec3 offset,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        vertex(vertexConsumer, pose, start.add(offset), red, green, blue, alpha);
        vertex(vertexConsumer, pose, start.subtract(offset), red, green, blue, alpha);
        vertex(vertexConsumer, pose, end.subtract(offset), red, green, blue, alpha);
        vertex(vertexConsumer, pose, end.add(offset), red, green, blue, alpha);
    }

    private static void vertex(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            Vec3 position,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Positions are narrowed to float; callers pass camera-relative points, which keep these
        // values small.
        vertexConsumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, alpha);
    }

    /**
     * A queued beam; only remainingTicks changes after construction.
     */
    private static final class Tracer {
        private final Vec3 start;
        private final Vec3 end;
        private final MediblasterTracerPacket.EffectType effectType;
        private final boolean entityHit;
        private int remainingTicks;

        private Tracer(
                Vec3 start,
                Vec3 end,
                MediblasterTracerPacket.EffectType effectType,
                boolean entityHit,
                int remainingTicks
        ) {
            this.start = start;
            this.end = end;
            this.effectType = effectType;
            this.entityHit = entityHit;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * A flat mark on a block face; only remainingTicks changes after construction.
     */
    private static final class ImpactMark {
        private final Vec3 position;
        private final Direction face;
        private int remainingTicks;

        private ImpactMark(Vec3 position, Direction face, int remainingTicks) {
            this.position = position;
            this.face = face;
            this.remainingTicks = remainingTicks;
        }
    }
}
