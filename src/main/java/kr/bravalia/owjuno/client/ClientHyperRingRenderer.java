/*
 * Draws the client-side visuals of the hyper ring ability: a three-point projectile that flies
 * from a start point to an end point, and an installed ring that grows, animates and collapses.
 * handle turns each incoming HyperRingVisualPacket into an entry in one of two static maps keyed
 * by owner entity id, so each owner has at most one projectile and one ring at a time.
 * onClientTick ages those entries once per client tick and drops them when their time is up.
 * submitWorldEffects draws whatever remains every frame as camera-relative colored quads, using
 * the partial tick to smooth motion between ticks. All state is static and shared by these
 * methods, and it is cleared whenever no level is loaded.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.bravalia.owjuno.ability.HyperRingManager;
import kr.bravalia.owjuno.network.HyperRingVisualPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientHyperRingRenderer {
    private static final DustParticleOptions CYAN = new DustParticleOptions(0x36DFF7, 1.15f);
    private static final DustParticleOptions CORE = new DustParticleOptions(0xE8FFFF, 0.72f);
    private static final int COLLAPSE_TICKS = 10;
    /**
     * Keyed by owner entity id; a new packet for the same owner replaces the previous visual
     * rather than adding a second one.
     */
    private static final Map<Integer, ProjectileVisual> PROJECTILES = new HashMap<>();
    private static final Map<Integer, RingVisual> RINGS = new HashMap<>();
    private static final int RING_SEGMENTS = 48;
    /**
     * Counts only ticks with a loaded level and drives the wave and twinkle phases of the ring, so
     * those animations pause while no level exists.
     */
    private static long clientTick;

    private ClientHyperRingRenderer() {
    }

    /**
     * Called once per received packet; each action either starts a visual or ends one, and
     * durations are clamped to at least 1 so later progress divisions never divide by zero.
     */
    public static void handle(HyperRingVisualPacket packet) {
        switch (packet.action()) {
            case LAUNCH -> {
                // A launch drops any ring still shown for this owner at once, without the collapse
                // animation or burst.
                RINGS.remove(packet.ownerEntityId());
                PROJECTILES.put(packet.ownerEntityId(), new ProjectileVisual(packet.start(), packet.end(), packet.yaw(), Math.max(1, packet.durationTicks())));
            }
            case DEPLOY -> {
                // Deploying replaces the flight visual with a ring at the packet's start point, so
                // the projectile and ring of one owner are never drawn together.
                PROJECTILES.remove(packet.ownerEntityId());
                RINGS.put(packet.ownerEntityId(), new RingVisual(packet.start(), packet.yaw(), Math.max(1, packet.durationTicks())));
                burst(packet.start());
            }
            case REMOVE -> {
                PROJECTILES.remove(packet.ownerEntityId());
                RingVisual ring = RINGS.get(packet.ownerEntityId());
                // A REMOVE for an owner with no ring does nothing more. If the ring is already
                // collapsing, it restarts the collapse from zero.
                if (ring != null) {
                    ring.collapsing = true;
                    ring.collapseAge = 0;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Clearing here keeps visuals from one world from reappearing after the next one loads.
        if (minecraft.level == null) {
            PROJECTILES.clear();
            RINGS.clear();
            return;
        }
        clientTick++;

        Iterator<ProjectileVisual> projectiles = PROJECTILES.values().iterator();
        while (projectiles.hasNext()) {
            ProjectileVisual visual = projectiles.next();
            visual.age++;
            // The projectile is kept two ticks past its duration; because progress is clamped to
            // 1, it rests at the end point during that time. For example, with a duration of 10 it
            // is removed on the tick its age reaches 13.
            if (visual.age > visual.durationTicks + 2) {
                projectiles.remove();
            }
        }

        Iterator<RingVisual> rings = RINGS.values().iterator();
        while (rings.hasNext()) {
            RingVisual ring = rings.next();
            ring.age++;
            // A ring that never receives a REMOVE collapses on its own once its age exceeds the
            // duration plus 40 ticks.
            if (!ring.collapsing && ring.age > ring.durationTicks + 40) {
                ring.collapsing = true;
                ring.collapseAge = 0;
            }
            // The pre-increment means collapseAge reaches COLLAPSE_TICKS (10) on the tenth tick
            // after collapse starts, and the ring is then removed with a particle burst at its
            // center.
            if (ring.collapsing && ++ring.collapseAge >= COLLAPSE_TICKS) {
                burst(ring.center);
                rings.remove();
            }
        }
    }

    /**
     * Coordinates are made relative to origin before they become vertices, so origin must be the
     * camera position used for this pose.
     */
    public static void submitWorldEffects(PoseStack poseStack, SubmitNodeCollector nodeCollector, Vec3 origin) {
        if (PROJECTILES.isEmpty() && RINGS.isEmpty()) {
            return;
        }
        float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        nodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, vertices) -> {
            for (ProjectileVisual visual : PROJECTILES.values()) {
                renderProjectile(vertices, pose, visual, partialTick, origin);
            }
            for (RingVisual visual : RINGS.values()) {
                renderInstalledRing(vertices, pose, visual, partialTick, origin);
            }
        });
    }

    /**
     * Three points sit at the corners of a triangle turned by the packet yaw and converge as they
     * move. At progress 0 they are fully offset, and at progress 1 they meet at the end point,
     * because convergence is 1 minus the smoothstep of progress.
     */
    private static void renderProjectile(VertexConsumer vertices, PoseStack.Pose pose, ProjectileVisual visual, float partialTick, Vec3 origin) {
        float progress = Mth.clamp((visual.age + partialTick) / visual.durationTicks, 0.0F, 1.0F);
        // The trail starts 0.09 of the flight behind the head, and each beam is drawn from that
        // earlier position to the current one.
        float previousProgress = Math.max(0.0F, progress - 0.09F);
        double convergence = 1.0 - smoothStep(progress);
        double previousConvergence = 1.0 - smoothStep(previousProgress);
        Vec3 base = visual.start.lerp(visual.end, progress).subtract(origin);
        Vec3 previousBase = visual.start.lerp(visual.end, previousProgress).subtract(origin);
        double yaw = Math.toRadians(visual.yaw);
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3[] offsets = {
                new Vec3(0.0, 0.34, 0.0),
                right.scale(-0.31).add(0.0, -0.17, 0.0),
                right.scale(0.31).add(0.0, -0.17, 0.0)
        };
        for (Vec3 offset : offsets) {
            Vec3 point = base.add(offset.scale(convergence));
            Vec3 previous = previousBase.add(offset.scale(previousConvergence));
            renderBeam(vertices, pose, previous, point, 0.055, 30, 210, 255, 115);
            renderSphere(vertices, pose, point, 0.17, 30, 210, 255, 125);
            renderSphere(vertices, pose, point, 0.085, 220, 255, 255, 245);
        }
    }

    /**
     * Radius scales with an overshooting ease over the first 8 ticks. For example, at grow 0.75
     * easeOutBack gives about 1.064, so the ring briefly exceeds RING_RADIUS before settling at 1.
     * While collapsing, radius, fade and width all shrink, and width stops at 8 percent of 0.9.
     */
    private static void renderInstalledRing(VertexConsumer vertices, PoseStack.Pose pose, RingVisual visual, float partialTick, Vec3 origin) {
        float age = visual.age + partialTick;
        float grow = Mth.clamp(age / 8.0F, 0.0F, 1.0F);
        float collapse = visual.collapsing ? Mth.clamp((visual.collapseAge + partialTick) / COLLAPSE_TICKS, 0.0F, 1.0F) : 0.0F;
        double collapseScale = 1.0 - smoothStep(collapse);
        double radius = HyperRingManager.RING_RADIUS * easeOutBack(grow) * collapseScale;
        double width = 0.9 * Math.max(0.08, collapseScale);
        float fade = (float) (1.0 - smoothStep(collapse));
        double yaw = Math.toRadians(visual.yaw);
        Vec3 center = visual.center.subtract(origin);
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        double time = clientTick + partialTick;

        // One wide main band is drawn, plus two thin aurora bands just outside and just inside it.
        // The inner band's time is shifted by 19 so its waves do not move in step with the outer
        // band's.
        renderBand(vertices, pose, center, right, up, radius, width, fade, time, false);
        renderBand(vertices, pose, center, right, up, radius + width * 0.52, 0.12, fade, time, true);
        renderBand(vertices, pose, center, right, up, Math.max(0.0, radius - width * 0.52), 0.105, fade, time + 19.0, true);
        // Each spark has a fixed angle and a fixed radial offset. fract(sin(...) * 43758.5453)
        // gives a per-index value in [0, 1), which is shifted to [-0.5, 0.5) times 70 percent of
        // the width.
        for (int index = 0; index < 28; index++) {
            double angle = index * 2.399963229728653;
            double offset = (fract(Math.sin((index + 1) * 12.9898) * 43758.5453) - 0.5) * width * 0.7;
            double twinkle = Math.sin(time * 0.21 + index * 1.71);
            // A spark is drawn only while its sine phase is above 0.18, so sparks blink in and out
            // at different times. Visible sparks range from about 0.022 to 0.04 in radius.
            if (twinkle > 0.18) {
                renderSphere(vertices, pose, circlePoint(center, right, up, Math.max(0.0, radius + offset), angle), 0.018 + twinkle * 0.022, 220, 255, 255, Math.round(235.0F * fade));
            }
        }
    }

    /**
     * Splits the circle into 48 segments and emits one quad per segment between an inner and an
     * outer radius, with a sine wave moving both the band's center line and, for aurora bands, its
     * thickness. Aurora bands use a 5-lobe wave that moves faster and swings further; the main
     * band uses a 3-lobe wave with only a 0.07 swing.
     */
    private static void renderBand(VertexConsumer vertices, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, double radius, double width, float fade, double time, boolean aurora) {
        for (int index = 0; index < RING_SEGMENTS; index++) {
            double a0 = Math.PI * 2.0 * index / RING_SEGMENTS;
            double a1 = Math.PI * 2.0 * (index + 1) / RING_SEGMENTS;
            double wave0 = Math.sin(a0 * (aurora ? 5.0 : 3.0) - time * (aurora ? 0.052 : 0.035));
            double wave1 = Math.sin(a1 * (aurora ? 5.0 : 3.0) - time * (aurora ? 0.052 : 0.035));
            double half0 = width * (aurora ? 0.48 + Math.abs(wave0) * 0.12 : 0.50);
            double half1 = width * (aurora ? 0.48 + Math.abs(wave1) * 0.12 : 0.50);
            // Clamping at zero keeps radii non-negative, so a collapsing band never flips through
            // the center.
            double center0 = Math.max(0.0, radius + wave0 * width * (aurora ? 0.44 : 0.07));
            double center1 = Math.max(0.0, radius + wave1 * width * (aurora ? 0.44 : 0.07));
            Vec3 outer0 = circlePoint(center, right, up, center0 + half0, a0);
            Vec3 inner0 = circlePoint(center, right, up, Math.max(0.0, center0 - half0), a0);
            Vec3 inner1 = circlePoint(center, right, up, Math.max(0.0, center1 - half1), a1);
            Vec3 outer1 = circlePoint(center, right, up, center1 + half1, a1);
            double glow = 0.5 + 0.5 * Math.sin(a0 * 4.0 + time * 0.04);
            int red = aurora ? (int) (45.0 + glow * 65.0) : (int) (22.0 + glow * 25.0);
            int green = aurora ? (int) (205.0 + glow * 50.0) : (int) (29.0 + glow * 43.0);
            int blue = aurora ? (int) (220.0 + glow * 35.0) : (int) (95.0 + glow * 75.0);
            int alpha = Math.round((float) ((aurora ? 205.0 + glow * 45.0 : 150.0 + glow * 24.0) * fade));
            quad(vertices, pose, outer0, inner0, inner1, outer1, red, green, blue, alpha);
            // The same quad is sent again with its vertices reversed, giving it the opposite
            // facing.
            quad(vertices, pose, outer1, inner1, inner0, outer0, red, green, blue, alpha);
        }
    }

    /**
     * The circle lies in the vertical plane spanned by the yaw-based horizontal axis and world up.
     * For example, at yaw 0 right is (1, 0, 0), so the ring stands in the x-y plane.
     */
    private static Vec3 circlePoint(Vec3 center, Vec3 right, Vec3 up, double radius, double angle) {
        return center.add(right.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius));
    }

    /**
     * Builds a coarse sphere of 4 latitude bands by 8 longitude slices, 32 quads in all, running
     * from the bottom pole at -pi/2 to the top pole at pi/2.
     */
    private static void renderSphere(VertexConsumer vertices, PoseStack.Pose pose, Vec3 center, double radius, int red, int green, int blue, int alpha) {
        for (int latitude = 0; latitude < 4; latitude++) {
            double lat0 = -Math.PI / 2.0 + Math.PI * latitude / 4.0;
            double lat1 = -Math.PI / 2.0 + Math.PI * (latitude + 1) / 4.0;
            for (int longitude = 0; longitude < 8; longitude++) {
                double lon0 = Math.PI * 2.0 * longitude / 8.0;
                double lon1 = Math.PI * 2.0 * (longitude + 1) / 8.0;
                quad(vertices, pose,
                        spherePoint(center, radius, lat0, lon0),
                        spherePoint(center, radius, lat0, lon1),
                        spherePoint(center, radius, lat1, lon1),
                        spherePoint(center, radius, lat1, lon0),
                        red, green, blue, alpha);
            }
        }
    }

    private static Vec3 spherePoint(Vec3 center, double radius, double latitude, double longitude) {
        double horizontal = Math.cos(latitude) * radius;
        return center.add(Math.cos(longitude) * horizontal, Math.sin(latitude) * radius, Math.sin(longitude) * horizontal);
    }

    /**
     * Draws a flat strip of width 2 * halfWidth from start to end. Segments shorter than about
     * 0.0003 are skipped, because normalizing them would be meaningless.
     */
    private static void renderBeam(VertexConsumer vertices, PoseStack.Pose pose, Vec3 start, Vec3 end, double halfWidth, int red, int green, int blue, int alpha) {
        Vec3 direction = end.subtract(start);
        if (direction.lengthSqr() < 0.0000001) {
            return;
        }
        direction = direction.normalize();
        Vec3 side = direction.cross(new Vec3(0.0, 1.0, 0.0));
        // For a vertical beam the cross product with world up is near zero, so the x axis is used
        // instead to find a sideways vector.
        if (side.lengthSqr() < 0.0000001) {
            side = direction.cross(new Vec3(1.0, 0.0, 0.0));
        }
        side = side.normalize().scale(halfWidth);
        quad(vertices, pose, start.add(side), start.subtract(side), end.subtract(side), end.add(side), red, green, blue, alpha);
    }

    private static void quad(VertexConsumer vertices, PoseStack.Pose pose, Vec3 first, Vec3 second, Vec3 third, Vec3 fourth, int red, int green, int blue, int alpha) {
        vertex(vertices, pose, first, red, green, blue, alpha);
        vertex(vertices, pose, second, red, green, blue, alpha);
        vertex(vertices, pose, third, red, green, blue, alpha);
        vertex(vertices, pose, fourth, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer vertices, PoseStack.Pose pose, Vec3 point, int red, int green, int blue, int alpha) {
        vertices.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha);
    }

    /**
     * This is the cubic 3x^2 - 2x^3 on a clamped input. For example, an input of 0.5 gives 0.25 *
     * 2 = 0.5, while the ends stay at 0 and 1.
     */
    private static double smoothStep(double value) {
        double clamped = Math.clamp(value, 0.0, 1.0);
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    /**
     * The value is 0 at input 0 and 1 at input 1, and it rises above 1 in between: at 0.75 it
     * gives about 1.064.
     */
    private static double easeOutBack(double value) {
        double shifted = Math.clamp(value, 0.0, 1.0) - 1.0;
        return 1.0 + 2.70158 * shifted * shifted * shifted + 1.70158 * shifted * shifted;
    }

    /**
     * Returns the part of the value above its floor, always in [0, 1), including for negative
     * inputs.
     */
    private static double fract(double value) {
        return value - Math.floor(value);
    }

    private static void emitRing(RingVisual ring) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        double grow = Math.min(1.0, ring.age / 8.0);
        double collapse = ring.collapsing ? 1.0 - ring.collapseAge / (double) COLLAPSE_TICKS : 1.0;
        double radius = HyperRingManager.RING_RADIUS * grow * Math.max(0.0, collapse);
        double yaw = Math.toRadians(ring.yaw);
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        for (int i = 0; i < 32; i++) {
            double angle = Math.PI * 2.0 * i / 32.0;
            Vec3 p = ring.center.add(right.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius));
            minecraft.level.addParticle((i & 3) == 0 ? CORE : CYAN, p.x, p.y, p.z, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Sends 16 end-rod particles outward in a horizontal circle, with alternate particles drifting
     * up or down.
     */
    private static void burst(Vec3 center) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        for (int i = 0; i < 16; i++) {
            double angle = Math.PI * 2.0 * i / 16.0;
            minecraft.level.addParticle(ParticleTypes.END_ROD, center.x, center.y, center.z,
                    Math.cos(angle) * 0.12, (i & 1) == 0 ? 0.08 : -0.08, Math.sin(angle) * 0.12);
        }
    }

    /**
     * Flight visual: age counts client ticks since launch, and durationTicks is at least 1.
     */
    private static final class ProjectileVisual {
        final Vec3 start;
        final Vec3 end;
        final float yaw;
        final int durationTicks;
        int age;

        ProjectileVisual(Vec3 start, Vec3 end, float yaw, int durationTicks) {
            this.start = start;
            this.end = end;
            this.yaw = yaw;
            this.durationTicks = durationTicks;
        }
    }

    /**
     * Ring visual: age counts ticks since deployment, and collapseAge counts ticks since the
     * collapse began. collapseAge is only meaningful while collapsing is true.
     */
    private static final class RingVisual {
        final Vec3 center;
        final float yaw;
        final int durationTicks;
        int age;
        int collapseAge;
        boolean collapsing;

        RingVisual(Vec3 center, float yaw, int durationTicks) {
            this.center = center;
            this.yaw = yaw;
            this.durationTicks = durationTicks;
        }
    }
}
