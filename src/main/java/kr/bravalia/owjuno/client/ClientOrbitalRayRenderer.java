/*
 * Client-side visuals for the orbital ray ability. Server packets go through handle, which adds,
 * replaces or retires cast holograms and ray visuals in two static maps keyed by owner entity id.
 * onClientTick ages those entries and removes expired ones. submitWorldEffects draws every live
 * entry as coloured quads in one lightning-type geometry batch, using the shape helpers below. The
 * shared clientTick counter drives all looping animation, and each ray caches terrain heights so
 * ground effects can follow the surface without a raycast per vertex on every frame.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.bravalia.owjuno.ability.OrbitalRayManager;
import kr.bravalia.owjuno.network.OrbitalRayVisualPacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes to the Forge bus on the client dist only, so onClientTick runs each client tick
 * without any manual registration.
 */
@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientOrbitalRayRenderer {
    /**
     * Number of segments used for cylinders, hologram rings and ground glow bands.
     */
    private static final int SEGMENTS = 32;
    /**
     * Terrain rings use more segments, because each segment samples its own height and shorter
     * segments follow the ground more closely.
     */
    private static final int TERRAIN_RING_SEGMENTS = 96;
    /**
     * Length of the shrink-out phase. It is used both for removal in onClientTick and for the
     * retreat factor in renderRay.
     */
    private static final int COLLAPSE_TICKS = 10;
    /**
     * Ripples are spaced evenly over their lifetime, 42 / 3 = 14 ticks apart, so one is always
     * expanding.
     */
    private static final int RIPPLE_COUNT = 3;
    private static final int RIPPLE_LIFETIME_TICKS = 42;
    private static final int AMBIENT_MOTE_COUNT = 18;
    /**
     * Lift added to sampled surface heights for terrain-following effects. The layer offsets below
     * are added on top so that stacked decals never share a height: outline, then main ring, inner
     * ring, ripple shadow and ripple.
     */
    private static final double GROUND_EFFECT_OFFSET = 0.075;
    private static final double OUTLINE_LAYER_OFFSET = 0.012;
    private static final double MAIN_RING_LAYER_OFFSET = 0.030;
    private static final double INNER_RING_LAYER_OFFSET = 0.040;
    private static final double RIPPLE_SHADOW_LAYER_OFFSET = 0.050;
    private static final double RIPPLE_LAYER_OFFSET = 0.065;
    /**
     * Downward ground searches start this far above the ray's start height, so blocks well above
     * the start are ignored.
     */
    private static final double GROUND_SEARCH_START_OFFSET = 1.0D;
    private static final double BEAM_GROUND_OFFSET = 0.03;
    /**
     * The beam top is the greater of ground + 34 and the world's max Y minus 2, so it is usually
     * drawn up to near the world ceiling.
     */
    private static final double MIN_SKY_BEAM_HEIGHT = 34.0;
    private static final double SKY_TOP_MARGIN = 2.0;
    /**
     * Squared form of 128 blocks, so the culling test can use distanceToSqr without a square root.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 128.0 * 128.0;
    /**
     * Camera-relative offsets and scale that place the local player's first-person hologram in
     * front of the view and lower left.
     */
    private static final double FIRST_PERSON_DISPLAY_FORWARD = 0.72;
    private static final double FIRST_PERSON_DISPLAY_LEFT = 0.45;
    private static final double FIRST_PERSON_DISPLAY_DOWN = 0.46;
    private static final double FIRST_PERSON_DISPLAY_SCALE = 0.55;
    private static final double THIRD_PERSON_DISPLAY_SCALE = 0.72;
    /**
     * At most one cast hologram per owner entity id; a new CAST for the same owner replaces it and
     * restarts its age.
     */
    private static final Map<Integer, CastVisual> CASTS = new HashMap<>();
    /**
     * At most one ray per owner entity id; a new START for the same owner replaces the previous
     * ray outright.
     */
    private static final Map<Integer, RayVisual> RAYS = new HashMap<>();
    /**
     * Counts client ticks while a level is loaded. It is never reset, and every pulse, orbit,
     * ripple and mote phase is computed from it.
     */
    private static long clientTick;

    private ClientOrbitalRayRenderer() {
    }

    /**
     * Applies one server message to the maps. Durations are clamped to at least 1, so later
     * divisions by durationTicks cannot divide by zero.
     */
    public static void handle(OrbitalRayVisualPacket packet) {
        switch (packet.action()) {
            case CAST -> CASTS.put(
                    packet.ownerEntityId(),
                    new CastVisual(Math.max(1, packet.durationTicks()))
            );
            // A START replaces the owner's pending cast with a ray, so the hologram disappears the
            // moment the ray begins.
            case START -> {
                CASTS.remove(packet.ownerEntityId());
                RAYS.put(
                        packet.ownerEntityId(),
                        new RayVisual(packet.start(), packet.direction(), Math.max(1, packet.durationTicks()))
                );
            }
            // REMOVE does not delete the ray; it starts the collapse animation, which onClientTick
            // finishes. Because collapseAge is reset, a repeated REMOVE restarts the shrink, and a
            // REMOVE for an untracked owner is ignored.
            case REMOVE -> {
                RayVisual ray = RAYS.get(packet.ownerEntityId());
                if (ray != null) {
                    ray.collapsing = true;
                    ray.collapseAge = 0;
                }
            }
            // CANCEL drops only the cast hologram; a ray already running for that owner is left
            // alone.
            case CANCEL -> CASTS.remove(packet.ownerEntityId());
        }
    }

    /**
     * True from a CAST until START, CANCEL or expiry in onClientTick removes the entry.
     */
    public static boolean isCasting(int entityId) {
        return CASTS.containsKey(entityId);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded, all visuals are dropped so none carry over into the next world.
        if (minecraft.level == null) {
            CASTS.clear();
            RAYS.clear();
            return;
        }

        clientTick++;

        Iterator<Map.Entry<Integer, CastVisual>> casts = CASTS.entrySet().iterator();
        while (casts.hasNext()) {
            Map.Entry<Integer, CastVisual> entry = casts.next();
            CastVisual cast = entry.getValue();
            Entity owner = minecraft.level.getEntity(entry.getKey());
            // Casts end when the owner is no longer loaded, or once age passes duration + 4. For
            // example, with a duration of 20 the entry is removed on the tick its age reaches 25.
            // When the owner is missing, the age is not incremented before removal.
            if (owner == null || ++cast.age > cast.durationTicks + 4) {
                casts.remove();
            }
        }

        Iterator<RayVisual> rays = RAYS.values().iterator();
        while (rays.hasNext()) {
            RayVisual ray = rays.next();
            // Rays do not depend on their owner being loaded. A ray that gets no REMOVE collapses
            // on its own 20 ticks after its duration. With a duration of 40, the collapse starts
            // when age reaches 61, collapseAge becomes 1 in that same tick, and the ray is removed
            // at age 70, ten ticks later.
            ray.age++;
            if (!ray.collapsing && ray.age > ray.durationTicks + 20) {
                ray.collapsing = true;
                ray.collapseAge = 0;
            }
            if (ray.collapsing && ++ray.collapseAge >= COLLAPSE_TICKS) {
                rays.remove();
            }
        }
    }

    /**
     * Draws all tracked visuals in world coordinates. Translating by the negated origin makes the
     * vertices relative to that origin, so the helpers can work with absolute positions
     * throughout.
     */
    public static void submitWorldEffects(
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            Vec3 origin
    ) {
        // Nothing is submitted when both maps are empty, which skips the level lookup and the
        // render submission.
        if (CASTS.isEmpty() && RAYS.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        // The partial tick blends each visual between client ticks; ages are read as age +
        // partialTick.
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // The camera position is used only to cull rays farther than 128 blocks away.
        Vec3 camera = minecraft.gameRenderer.mainCamera().position();
        poseStack.pushPose();
        poseStack.translate(-origin.x, -origin.y, -origin.z);
        // Every visual is emitted as quads into a single lightning render-type callback, so all
        // shapes share one vertex consumer and one colour-only vertex format.
        nodeCollector.submitCustomGeometry(
                poseStack,
                RenderTypes.lightning(),
                (pose, vertices) -> {
                    for (var entry : CASTS.entrySet()) {
                        Entity owner = minecraft.level.getEntity(entry.getKey());
                        // Only Player owners get a hologram; casts owned by other entity types
                        // stay tracked but are not drawn.
                        if (owner instanceof Player player) {
                            renderCast(vertices, pose, player, entry.getValue(), partialTick);
                        }
                    }
                    for (RayVisual ray : RAYS.values()) {
                        Vec3 center = ray.currentPosition(partialTick);
                        // Culling uses the ray's interpolated travelling position, not its start
                        // point.
                        if (camera.distanceToSqr(center) <= MAX_RENDER_DISTANCE_SQR) {
                            renderRay(vertices, pose, minecraft, ray, center, partialTick);
                        }
                    }
                }
        );
        poseStack.popPose();
    }

    /**
     * progress runs from 0 to 1 over the cast duration; for example, a duration of 20 at age 10
     * with partial tick 0.5 gives 0.525. For the local player in first person, the hologram floats
     * at a fixed offset from the camera. Otherwise it hangs beside the body at chest height,
     * turned with the interpolated body yaw.
     */
    private static void renderCast(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Player player,
            CastVisual visual,
            float partialTick
    ) {
        float age = visual.age + partialTick;
        float progress = Mth.clamp(age / visual.durationTicks, 0.0F, 1.0F);
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        if (player == minecraft.player
                && minecraft.options.getCameraType() == CameraType.FIRST_PERSON) {
            Vec3 forward = player.getViewVector(partialTick).normalize();
            // When the view points straight up or down, forward × up is nearly zero, so a fixed X
            // axis stands in to avoid normalizing a zero-length vector.
            Vec3 displayRight = forward.cross(up);
            displayRight = displayRight.lengthSqr() < 1.0E-6D
                    ? new Vec3(1.0D, 0.0D, 0.0D)
                    : displayRight.normalize();
            // Mixing some of the view direction into the vertical axis tilts the hologram plane
            // instead of keeping it upright.
            Vec3 displayUp = up.scale(0.94D).add(forward.scale(0.34D)).normalize();
            Vec3 displayCenter = minecraft.gameRenderer.mainCamera().position()
                    .add(forward.scale(FIRST_PERSON_DISPLAY_FORWARD))
                    .subtract(displayRight.scale(FIRST_PERSON_DISPLAY_LEFT))
                    .add(0.0D, -FIRST_PERSON_DISPLAY_DOWN, 0.0D);
            renderCastHologram(vertices, pose, displayCenter, displayRight, displayUp,
                    progress, partialTick, FIRST_PERSON_DISPLAY_SCALE);
            return;
        }

        // rotLerp interpolates the body yaw across the ±180° wrap. The right and forward axes
        // built from it lie flat in the horizontal plane.
        double yaw = Math.toRadians(Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot));
        Vec3 right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
        Vec3 feet = new Vec3(
                Mth.lerp(partialTick, player.xOld, player.getX()),
                Mth.lerp(partialTick, player.yOld, player.getY()),
                Mth.lerp(partialTick, player.zOld, player.getZ())
        );
        // When crouching, the hologram is lowered from 1.115 to 0.995 above the feet and moved
        // 0.10 backwards along the body's forward axis.
        Vec3 center = feet
                .add(0.0D, player.isCrouching() ? 0.995D : 1.115D, 0.0D)
                .add(right.scale(0.36D))
                .add(forward.scale(player.isCrouching() ? -0.10D : 0.0D));
        renderCastHologram(
                vertices, pose, center, right, up, progress, partialTick, THIRD_PERSON_DISPLAY_SCALE
        );
    }

    /**
     * Draws three concentric rings in the plane spanned by right and up, plus a cross of two beams
     * whose half-length pulses. Ring radii grow slightly with progress. For example, ring 2 at
     * progress 1 and scale 0.55 has radius (0.090 + 0.076 + 0.025) × 0.55 ≈ 0.105.
     */
    private static void renderCastHologram(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 center,
            Vec3 right,
            Vec3 up,
            float progress,
            float partialTick,
            double visualScale
    ) {
        // pulse oscillates between 0 and 1, with a period of about 2π / 0.65 ≈ 9.7 ticks.
        double pulse = 0.5D + 0.5D * Math.sin((clientTick + partialTick) * 0.65D);
        for (int ring = 0; ring < 3; ring++) {
            double radius = (0.090 + ring * 0.038 + progress * 0.025) * visualScale;
            renderRing(vertices, pose, center, right, up, radius, 0.012 * visualScale,
                    45, 215, 255, 175);
        }
        renderBeam(vertices, pose, center.subtract(right.scale((0.20 + pulse * 0.035) * visualScale)),
                center.add(right.scale((0.20 + pulse * 0.035) * visualScale)), 0.008 * visualScale,
                220, 255, 255, 220);
        renderBeam(vertices, pose, center.subtract(up.scale((0.17 + pulse * 0.035) * visualScale)),
                center.add(up.scale((0.17 + pulse * 0.035) * visualScale)), 0.008 * visualScale,
                220, 255, 255, 220);
    }

    /**
     * Builds the column from the resolved ground up to endY out of four nested cylinders and four
     * orbiting pillars, then adds ground decals and a cross-shaped hub at the top. scale = emerge
     * × retreat: it rises over the first 8 ticks and falls to 0 over the collapse. For example, at
     * age 4 lifecycle is 0.5 and smoothStep(0.5) = 0.5, so scale is 0.5 if the ray is not
     * collapsing.
     */
    private static void renderRay(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            float partialTick
    ) {
        double groundY = resolveGroundY(minecraft, visual, center);
        double endY = Math.max(groundY + MIN_SKY_BEAM_HEIGHT,
                minecraft.level.getMaxY() - SKY_TOP_MARGIN);
        float age = visual.age + partialTick;
        float lifecycle = Mth.clamp(age / 8.0F, 0.0F, 1.0F);
        float collapse = visual.collapsing
                ? Mth.clamp((visual.collapseAge + partialTick) / COLLAPSE_TICKS, 0.0F, 1.0F)
                : 0.0F;
        double emerge = smoothStep(lifecycle);
        double retreat = 1.0D - smoothStep(collapse);
        double scale = emerge * retreat;
        float fade = (float) Math.max(0.0D, scale);
        // pulse ranges from 0.76 to 1.0 and widens only the second cylinder and the hub.
        double pulse = 0.88D + 0.12D * Math.sin((clientTick + partialTick) * 0.25D);

        Vec3 ground = new Vec3(center.x, groundY, center.z);
        // Every alpha is scaled by fade, so once scale reaches 0 each shape gets alpha 0 and
        // returns before emitting anything.
        renderCylinder(vertices, pose, ground, endY, 2.50D * scale, 30, 105, 255,
                Math.round(42.0F * fade));
        renderCylinder(vertices, pose, ground, endY, 1.42D * scale * pulse, 45, 220, 255,
                Math.round(100.0F * fade));
        renderCylinder(vertices, pose, ground, endY, 0.62D * scale, 238, 255, 255,
                Math.round(238.0F * fade));
        renderCylinder(vertices, pose, ground, endY, 0.30D * scale, 255, 255, 255,
                Math.round(255.0F * fade));

        // Four pillars 90° apart circle the column at radius 2.35 × scale, advancing 0.018 rad per
        // tick, so a full turn takes about 349 ticks.
        double orbit = (clientTick + partialTick) * 0.018D;
        for (int i = 0; i < 4; i++) {
            double angle = orbit + i * Math.PI * 0.5D;
            Vec3 offset = ground.add(
                    Math.cos(angle) * 2.35D * scale,
                    0.0D,
                    Math.sin(angle) * 2.35D * scale
            );
            renderCylinder(vertices, pose, offset, endY, 0.13D * scale, 255, 225, 125,
                    Math.round(175.0F * fade));
        }

        renderGroundGlow(vertices, pose, minecraft, visual, center, scale, fade);
        // A wider, darker outline ring sits just under the bright main ring at the same radius,
        // and a thinner gold ring is drawn inside at 4.56 × scale.
        renderTerrainRing(vertices, pose, minecraft, visual, center, OrbitalRayManager.RADIUS * scale,
                0.24D * scale, 8, 35, 85, Math.round(165.0F * fade), OUTLINE_LAYER_OFFSET);
        renderTerrainRing(vertices, pose, minecraft, visual, center, OrbitalRayManager.RADIUS * scale,
                0.12D * scale, 70, 235, 255, Math.round(220.0F * fade), MAIN_RING_LAYER_OFFSET);
        renderTerrainRing(vertices, pose, minecraft, visual, center, 4.56D * scale,
                0.09D * scale, 255, 225, 120, Math.round(125.0F * fade), INNER_RING_LAYER_OFFSET);
        renderGroundRipples(
                vertices,
                pose,
                minecraft,
                visual,
                center,
                scale,
                fade,
                partialTick
        );
        renderAmbientMotes(
                vertices,
                pose,
                minecraft,
                visual,
                center,
                scale,
                fade,
                partialTick
        );

        // The hub cross sits 0.30 below the beam top. Its arms scale in length, but their
        // thickness stays fixed at 0.06.
        Vec3 coreCenter = new Vec3(center.x, endY - 0.30D, center.z);
        double hubSize = (1.20D + pulse * 0.60D) * scale;
        renderBeam(vertices, pose, coreCenter.add(-hubSize, 0.0D, 0.0D),
                coreCenter.add(hubSize, 0.0D, 0.0D), 0.06D, 235, 255, 255,
                Math.round(235.0F * fade));
        renderBeam(vertices, pose, coreCenter.add(0.0D, -hubSize, 0.0D),
                coreCenter.add(0.0D, hubSize, 0.0D), 0.06D, 235, 255, 255,
                Math.round(235.0F * fade));
    }

    /**
     * Finds the ground height under the ray's current column by casting straight down from just
     * above the start height to the bottom of the world. A hit stores the result in the ray, so
     * later misses or unloaded chunks reuse the last ground found. With no ground ever found, it
     * uses the start height, or the center's own Y when the chunk is not loaded.
     */
    private static double resolveGroundY(
            Minecraft minecraft,
            RayVisual visual,
            Vec3 horizontalCenter
    ) {
        BlockPos columnPos = BlockPos.containing(
                horizontalCenter.x,
                horizontalCenter.y,
                horizontalCenter.z
        );
        if (!minecraft.level.hasChunkAt(columnPos)) {
            return visual.hasGround ? visual.lastGroundY : horizontalCenter.y;
        }
        // Search downward from just above the ray's start height; snow layers
        // count only by their layer height.
        Vec3 from = new Vec3(
                horizontalCenter.x,
                visual.start.y + GROUND_SEARCH_START_OFFSET,
                horizontalCenter.z
        );
        Vec3 to = new Vec3(
                horizontalCenter.x,
                minecraft.level.getMinY() + 0.01D,
                horizontalCenter.z
        );
        // COLLIDER tests collision shapes, so blocks without collision such as plants are passed
        // through, and Fluid.NONE lets the search go through water to the ground beneath.
        BlockHitResult result = minecraft.level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.player
        ));
        if (result.getType() == HitResult.Type.BLOCK) {
            // The hit height is lifted onto the drawn top of any snow layer, then raised by
            // BEAM_GROUND_OFFSET.
            visual.lastGroundY = resolveSnowSurfaceY(
                    minecraft,
                    horizontalCenter.x,
                    horizontalCenter.z,
                    result.getLocation().y
            ) + BEAM_GROUND_OFFSET;
            visual.hasGround = true;
        }
        return visual.hasGround ? visual.lastGroundY : visual.start.y;
    }

    /**
     * Fills the disc out to RADIUS with six concentric bands that shift from near-white to blue
     * and become more transparent outward. For example, band 0 has red 218, green 255 and alpha 34
     * × fade, while band 5 (t ≈ 0.833) has red 93, green 230 and alpha about 16 × fade. A layer
     * offset of 0 keeps it below every ring.
     */
    private static void renderGroundGlow(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            double scale,
            float fade
    ) {
        int rings = 6;
        for (int i = 0; i < rings; i++) {
            double inner = (OrbitalRayManager.RADIUS * i / rings) * scale;
            double outer = (OrbitalRayManager.RADIUS * (i + 1) / rings) * scale;
            float t = i / (float) rings;
            int red = Math.round(218.0F - 150.0F * t);
            int green = Math.round(255.0F - 30.0F * t);
            int blue = 255;
            int alpha = Math.round((34.0F - 22.0F * t) * fade);
            renderTerrainBand(vertices, pose, minecraft, visual, center, inner, outer,
                    red, green, blue, alpha, 0.0D);
        }
    }

    /**
     * Starts each ring close to the beam and smoothly expands it outward.
     * Three phase-offset rings keep the impact reading continuously.
     */
    private static void renderGroundRipples(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            double scale,
            float fade,
            float partialTick
    ) {
        // Each ripple's phase is shifted by i × 14 ticks within the 42-tick cycle. At time 100,
        // for example, the three phases are 16, 30 and 2, giving life values of about 0.38, 0.71
        // and 0.05. Radius eases from 0.75 to RADIUS, width grows linearly, and alpha reaches 0 at
        // the end of the cycle, so the wrap back to the center is invisible.
        double time = clientTick + partialTick;
        double spacing = RIPPLE_LIFETIME_TICKS / (double) RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            double phaseTick = (time + i * spacing) % RIPPLE_LIFETIME_TICKS;
            double life = phaseTick / RIPPLE_LIFETIME_TICKS;
            double eased = smoothStep(life);
            double radius = Mth.lerp(eased, 0.75D, OrbitalRayManager.RADIUS) * scale;
            double width = Mth.lerp(life, 0.08D, 0.24D) * scale;
            int alpha = Math.round((float) (120.0D * (1.0D - life) * fade));
            // A darker shadow ring, 1.8 times as wide and at 65% alpha, is drawn just beneath each
            // ripple.
            renderTerrainRing(vertices, pose, minecraft, visual, center, radius, width * 1.8D,
                    8, 55, 105, Math.round(alpha * 0.65F), RIPPLE_SHADOW_LAYER_OFFSET);
            renderTerrainRing(vertices, pose, minecraft, visual, center, radius, width,
                    175, 250, 255, alpha, RIPPLE_LAYER_OFFSET);
        }
    }

    /**
     * Scatters 18 small vertical motes around the beam. Each gets a fixed per-index value in [0,
     * 1) that sets its distance from the center, between 1 and 8 times scale. The whole set
     * rotates slowly, and each mote repeatedly climbs from 0.2 to 3.4 above the sampled surface
     * before wrapping back down. Its brightness oscillates between 0.3 and 1.0 of the base alpha.
     */
    private static void renderAmbientMotes(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            double scale,
            float fade,
            float partialTick
    ) {
        double time = clientTick + partialTick;
        for (int i = 0; i < AMBIENT_MOTE_COUNT; i++) {
            double seed = fractional(Math.sin((i + 1) * 91.73D) * 43_758.5453D);
            double angle = i * 2.399963D + time * 0.014D;
            double distance = (1.0D + Math.sqrt(seed) * 7.0D) * scale;
            double x = center.x + Math.cos(angle) * distance;
            double z = center.z + Math.sin(angle) * distance;
            // Mote heights go through the same per-ray height cache as the rings, so most frames
            // reuse already sampled cells instead of raycasting again.
            double surfaceY = resolveSurfaceY(
                    minecraft,
                    visual,
                    x,
                    z,
                    visual.hasGround ? visual.lastGroundY : center.y
            );
            double rise = 0.20D + fractional(time * 0.024D + i * 0.173D) * 3.20D;
            Vec3 mote = new Vec3(x, surfaceY + rise, z);
            double whiteness = 0.65D + 0.35D * Math.sin(time * 0.32D + i * 1.7D);
            int alpha = Math.round((float) (125.0D * whiteness * fade));
            renderBeam(vertices, pose, mote.add(0.0D, -0.07D, 0.0D),
                    mote.add(0.0D, 0.07D, 0.0D), 0.025D, 185, 250, 255, alpha);
        }
    }

    /** Renders a flat ring whose segments each follow the terrain height sampled at their midpoint. */
    private static void renderTerrainRing(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            double radius,
            double halfWidth,
            int red,
            int green,
            int blue,
            int alpha,
            double layerOffset
    ) {
        // A zero-sized ring, or one that is fully transparent, emits nothing.
        if (radius <= 0.001D || halfWidth <= 0.001D || alpha <= 0) {
            return;
        }
        // The inner edge is clamped at 0, so a band wider than its radius becomes a filled disc.
        double innerRadius = Math.max(0.0D, radius - halfWidth);
        double outerRadius = radius + halfWidth;
        double deltaAngle = Math.PI * 2.0D / TERRAIN_RING_SEGMENTS;
        for (int i = 0; i < TERRAIN_RING_SEGMENTS; i++) {
            double a0 = i * deltaAngle;
            double a1 = (i + 1) * deltaAngle;
            // Height is sampled once, at the segment's mid-angle on the center radius, so each
            // segment is a flat quad and adjacent segments can step at terrain edges.
            double sampleAngle = (a0 + a1) * 0.5D;
            double sampleX = center.x + Math.cos(sampleAngle) * radius;
            double sampleZ = center.z + Math.sin(sampleAngle) * radius;
            double surfaceY = resolveSurfaceY(
                    minecraft,
                    visual,
                    sampleX,
                    sampleZ,
                    visual.hasGround ? visual.lastGroundY : center.y
            ) + layerOffset;
            Vec3 outer0 = horizontalPoint(center, outerRadius, a0, surfaceY);
            Vec3 inner0 = horizontalPoint(center, innerRadius, a0, surfaceY);
            Vec3 inner1 = horizontalPoint(center, innerRadius, a1, surfaceY);
            Vec3 outer1 = horizontalPoint(center, outerRadius, a1, surfaceY);
            quadBothSides(vertices, pose, outer0, inner0, inner1, outer1,
                    red, green, blue, alpha);
        }
    }

    /** Submits a ribbon with independently sampled terrain heights. */
    private static void renderTerrainBand(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            double innerRadius,
            double outerRadius,
            int red,
            int green,
            int blue,
            int alpha,
            double layerOffset
    ) {
        // An inner radius of 0, as in the first glow band, collapses the inner corners to the
        // center.
        if (outerRadius <= 0.001D || alpha <= 0) {
            return;
        }

        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = i * Math.PI * 2.0D / SEGMENTS;
            double a1 = (i + 1) * Math.PI * 2.0D / SEGMENTS;
            // All four corners are sampled separately, so unlike renderTerrainRing each quad can
            // slope with the terrain.
            Vec3 in0 = terrainPoint(
                    minecraft, visual, center, innerRadius, a0
            ).add(0.0D, layerOffset, 0.0D);
            Vec3 out0 = terrainPoint(
                    minecraft, visual, center, outerRadius, a0
            ).add(0.0D, layerOffset, 0.0D);
            Vec3 out1 = terrainPoint(
                    minecraft, visual, center, outerRadius, a1
            ).add(0.0D, layerOffset, 0.0D);
            Vec3 in1 = terrainPoint(
                    minecraft, visual, center, innerRadius, a1
            ).add(0.0D, layerOffset, 0.0D);
            quadBothSides(vertices, pose, in0, out0, out1, in1,
                    red, green, blue, alpha);
        }
    }

    /**
     * Returns the point at the given angle and radius around the center, lifted to the cached
     * surface height there.
     */
    private static Vec3 terrainPoint(
            Minecraft minecraft,
            RayVisual visual,
            Vec3 center,
            double radius,
            double angle
    ) {
        double x = center.x + Math.cos(angle) * radius;
        double z = center.z + Math.sin(angle) * radius;
        double y = resolveSurfaceY(
                minecraft,
                visual,
                x,
                z,
                visual.hasGround ? visual.lastGroundY : center.y
        );
        return new Vec3(x, y, z);
    }

    /**
     * Returns a point on a flat circle around the center at a fixed Y.
     */
    private static Vec3 horizontalPoint(
            Vec3 center,
            double radius,
            double angle,
            double y
    ) {
        return new Vec3(
                center.x + Math.cos(angle) * radius,
                y,
                center.z + Math.sin(angle) * radius
        );
    }

    /**
     * Terrain height is cached per half-block cell. For example, x = 3.7 maps to cell 7 and x =
     * -0.2 to cell -1, and the cell is packed into a long key with Y 0. Each cell is resolved at
     * most once per ray, and a miss that returns fallbackY is cached as well. Unloaded chunks
     * return fallbackY without caching, so they are sampled again later.
     */
    private static double resolveSurfaceY(
            Minecraft minecraft,
            RayVisual visual,
            double x,
            double z,
            double fallbackY
    ) {
        int cellX = Mth.floor(x * 2.0D);
        int cellZ = Mth.floor(z * 2.0D);
        long key = BlockPos.asLong(cellX, 0, cellZ);
        Double cached = visual.surfaceHeights.get(key);
        if (cached != null) {
            return cached;
        }
        BlockPos columnPos = BlockPos.containing(x, fallbackY, z);
        if (!minecraft.level.hasChunkAt(columnPos)) {
            return fallbackY;
        }
        BlockHitResult hit = minecraft.level.clip(new ClipContext(
                new Vec3(x, visual.start.y + GROUND_SEARCH_START_OFFSET, z),
                new Vec3(x, minecraft.level.getMinY() + 0.01D, z),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.player
        ));
        double result = hit.getType() == HitResult.Type.BLOCK
                ? resolveSnowSurfaceY(minecraft, x, z, hit.getLocation().y)
                + GROUND_EFFECT_OFFSET
                : fallbackY;
        visual.surfaceHeights.put(key, result);
        return result;
    }

    /**
     * Clip hits stop at a snow layer's collision shape. This returns the block's base Y plus
     * layers / 8 instead; three layers in the block at Y 64, for example, give 64.375. The 0.001
     * lift makes the lookup fall inside the block whose top was hit. For any other block, baseY is
     * returned unchanged.
     */
    private static double resolveSnowSurfaceY(
            Minecraft minecraft,
            double x,
            double z,
            double baseY
    ) {
        BlockPos pos = BlockPos.containing(x, baseY + 0.001D, z);
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.is(Blocks.SNOW) && state.hasProperty(SnowLayerBlock.LAYERS)) {
            int layers = state.getValue(SnowLayerBlock.LAYERS);
            return pos.getY() + layers / 8.0D;
        }
        return baseY;
    }

    /**
     * Emits an open tube with no end caps, made of vertical quads between matching bottom and top
     * points. It draws nothing unless topY is above the bottom.
     */
    private static void renderCylinder(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 bottom,
            double topY,
            double radius,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        if (radius <= 0.001D || topY <= bottom.y || alpha <= 0) {
            return;
        }
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = i * Math.PI * 2.0D / SEGMENTS;
            double a1 = (i + 1) * Math.PI * 2.0D / SEGMENTS;
            Vec3 b0 = bottom.add(Math.cos(a0) * radius, 0.0D, Math.sin(a0) * radius);
            Vec3 b1 = bottom.add(Math.cos(a1) * radius, 0.0D, Math.sin(a1) * radius);
            Vec3 t0 = new Vec3(b0.x, topY, b0.z);
            Vec3 t1 = new Vec3(b1.x, topY, b1.z);
            quadBothSides(vertices, pose, b0, b1, t1, t0, red, green, blue, alpha);
        }
    }

    /**
     * Draws a flat annulus in the plane spanned by right and up. The inner edge is clamped at
     * zero.
     */
    private static void renderRing(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 center,
            Vec3 right,
            Vec3 up,
            double radius,
            double halfWidth,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        if (radius <= 0.001D || alpha <= 0) {
            return;
        }
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = i * Math.PI * 2.0D / SEGMENTS;
            double a1 = (i + 1) * Math.PI * 2.0D / SEGMENTS;
            Vec3 outer0 = circlePoint(center, right, up, radius + halfWidth, a0);
            Vec3 inner0 = circlePoint(center, right, up, Math.max(0.0D, radius - halfWidth), a0);
            Vec3 inner1 = circlePoint(center, right, up, Math.max(0.0D, radius - halfWidth), a1);
            Vec3 outer1 = circlePoint(center, right, up, radius + halfWidth, a1);
            quadBothSides(vertices, pose, outer0, inner0, inner1, outer1, red, green, blue, alpha);
        }
    }

    private static Vec3 circlePoint(
            Vec3 center,
            Vec3 right,
            Vec3 up,
            double radius,
            double angle
    ) {
        return center
                .add(right.scale(Math.cos(angle) * radius))
                .add(up.scale(Math.sin(angle) * radius));
    }

    /**
     * Draws a flat ribbon 2 × thickness wide, perpendicular to both the beam and world up. For a
     * vertical beam that cross product vanishes, so the X axis is used instead. A zero-length
     * beam, or an alpha of 0, draws nothing.
     */
    private static void renderBeam(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 from,
            Vec3 to,
            double thickness,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7D || alpha <= 0) {
            return;
        }
        Vec3 direction = delta.normalize();
        Vec3 side = direction.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (side.lengthSqr() < 1.0E-7D) {
            side = direction.cross(new Vec3(1.0D, 0.0D, 0.0D));
        }
        side = side.normalize().scale(thickness);

        quadBothSides(
                vertices,
                pose,
                from.add(side),
                from.subtract(side),
                to.subtract(side),
                to.add(side),
                red,
                green,
                blue,
                alpha
        );
    }

    /**
     * Each quad is emitted a second time with reversed winding, so it stays visible from both
     * sides whichever face is culled.
     */
    private static void quadBothSides(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 a,
            Vec3 b,
            Vec3 c,
            Vec3 d,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        quad(vertices, pose, a, b, c, d, red, green, blue, alpha);
        quad(vertices, pose, d, c, b, a, red, green, blue, alpha);
    }

    /**
     * Emits four vertices in order, one quad for a quad-based render type.
     */
    private static void quad(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 a,
            Vec3 b,
            Vec3 c,
            Vec3 d,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        vertex(vertices, pose, a, red, green, blue, alpha);
        vertex(vertices, pose, b, red, green, blue, alpha);
        vertex(vertices, pose, c, red, green, blue, alpha);
        vertex(vertices, pose, d, red, green, blue, alpha);
    }

    /**
     * The position is transformed by the pose; only position and colour are written, matching the
     * vertex format used here.
     */
    private static void vertex(
            VertexConsumer vertices,
            PoseStack.Pose pose,
            Vec3 position,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        vertices.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, alpha);
    }

    /**
     * Returns the part above the floor, always in [0, 1); for example, -1.25 gives 0.75.
     */
    private static double fractional(double value) {
        return value - Math.floor(value);
    }

    /**
     * Clamps the input to [0, 1], then applies 3t² − 2t³; for example, 0.25 gives 0.15625 and 0.5
     * gives 0.5.
     */
    private static double smoothStep(double value) {
        double clamped = Mth.clamp(value, 0.0D, 1.0D);
        return clamped * clamped * (3.0D - 2.0D * clamped);
    }

    /**
     * Per-cast state. Its age is advanced by onClientTick and compared with the clamped duration.
     */
    private static final class CastVisual {
        final int durationTicks;
        int age;

        CastVisual(int durationTicks) {
            this.durationTicks = durationTicks;
        }
    }

    /**
     * Mutable per-ray state: tick age, collapse progress, last resolved ground and the per-cell
     * surface height cache. The cache lives as long as the ray.
     */
    private static final class RayVisual {
        final Vec3 start;
        final Vec3 direction;
        final int durationTicks;
        int age;
        int collapseAge;
        boolean collapsing;
        double lastGroundY;
        boolean hasGround;
        final Map<Long, Double> surfaceHeights = new HashMap<>();

        RayVisual(Vec3 start, Vec3 direction, int durationTicks) {
            this.start = start;
            // A near-zero direction becomes zero, so the ray stays at its start point.
            this.direction = direction.lengthSqr() < 1.0E-7D
                    ? Vec3.ZERO
                    : direction.normalize();
            this.durationTicks = durationTicks;
            // Seeding lastGroundY with the start height gives the fallbacks a sensible value
            // before any ground hit.
            this.lastGroundY = start.y;
        }

        /**
         * The ray moves TRAVEL_PER_TICK along its direction each tick and stops once it has
         * travelled durationTicks ticks. With a duration of 40, for example, a ray at age 50 is
         * still drawn 40 ticks of travel from its start.
         */
        Vec3 currentPosition(float partialTick) {
            double travelTick = Math.min(durationTicks, age + partialTick);
            return start.add(direction.scale(travelTick * OrbitalRayManager.TRAVEL_PER_TICK));
        }
    }
}
