/*
 * Draws a lock-on overlay over tracked targets and a countdown gauge while ClientPulsarState
 * reports a lock in progress. For each target it finds the living entity and projects a point near
 * its head into GUI pixels. That projection uses the camera's projection and view-rotation
 * matrices plus hurt-tilt and view-bob transforms rebuilt from the camera render state. Around
 * each point it draws four converging chevrons and, once the lock is complete, an icon. All shapes
 * are collected as quads in a HudBatch and submitted as one untextured GUI element; the seconds
 * label is then drawn as ordinary scaled text.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import kr.bravalia.owjuno.network.PulsarStatePacket;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientPulsarHud {
    /**
     * ARGB colours: friendly targets and the gauge use cyan, hostile targets use red, and SHADOW
     * is a translucent dark backing drawn under each stroke and text.
     */
    private static final int CYAN = 0xFF20CEFF;
    private static final int RED = 0xFFFF3152;
    private static final int WHITE = 0xFFF4F7FF;
    private static final int SHADOW = 0xA0202638;
    /**
     * Lead shifts the marker ahead of a moving target by 0.35 ticks of its velocity, capped at
     * 0.28 blocks; e.g. a speed of 1.0 per tick gives 0.35, which is rescaled down to 0.28.
     */
    private static final double TARGET_LEAD_TICKS = 0.35D;
    private static final double MAX_TARGET_LEAD_DISTANCE = 0.28D;

    private ClientPulsarHud() {
    }

    /**
     * Returns early without drawing when there is no player or level, the HUD is hidden, a screen
     * is open, or no lock is active.
     */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null
                || minecraft.level == null
                || minecraft.gui.hud.isHidden()
                || minecraft.gui.screen() != null
                || !ClientPulsarState.isLocking()) {
            return;
        }

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        // A fresh batch per frame; target and timer geometry share it so both become one render
        // element, and the text is emitted after it is submitted.
        HudBatch batch = new HudBatch();
        renderTargets(minecraft, batch, width, height, partialTick);
        renderTimerGeometry(batch, width, height, partialTick);
        batch.submit(graphics, width, height);
        renderTimerText(graphics, minecraft.font, width, height);
    }

    /**
     * Targets whose entity id is unknown or not a LivingEntity are skipped, as are points that
     * fail projection; completed locks force progress to 1 so the chevrons sit at their locked
     * distance.
     */
    private static void renderTargets(Minecraft minecraft, HudBatch batch, int width, int height, float partialTick) {
        for (PulsarStatePacket.Target targetState : ClientPulsarState.getTargets()) {
            Entity entity = minecraft.level.getEntity(targetState.entityId());
            if (!(entity instanceof LivingEntity target)) {
                continue;
            }

            ScreenPoint point = project(minecraft, target, width, height, partialTick);
            if (point == null) {
                continue;
            }

            int color = targetState.friendly() ? CYAN : RED;
            float progress = targetState.complete() ? 1.0F : ClientPulsarState.getVisualProgress(targetState, partialTick);
            // Rounded to whole pixels so the integer offsets of the icon rectangles line up with
            // the diamond centre.
            int targetX = Math.round(point.x);
            int targetY = Math.round(point.y);
            drawProgressMarkers(batch, targetX, targetY, progress, point.radius, color);
            if (!targetState.complete()) {
                continue;
            }
            if (targetState.friendly()) {
                drawMedicalLockIcon(batch, targetX, targetY, color);
            } else {
                drawAttackLockIcon(batch, targetX, targetY, color);
            }
        }
    }

    /**
     * Returns null when the head point is behind or too close to the camera, non-finite, past the
     * far plane, or outside the screen; otherwise returns the GUI position and a marker radius
     * scaled by distance.
     */
    private static ScreenPoint project(
            Minecraft minecraft,
            LivingEntity entity,
            int width,
            int height,
            float partialTick
    ) {
        // Interpolates between last tick and this tick so markers move smoothly between ticks.
        double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
        double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
        double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        Vec3 lead = entity.getDeltaMovement().scale(TARGET_LEAD_TICKS);
        if (lead.length() > MAX_TARGET_LEAD_DISTANCE) {
            lead = lead.normalize().scale(MAX_TARGET_LEAD_DISTANCE);
        }
        // Head point is eye height less 5.5% of the box height, kept between 60% and 94% of it;
        // e.g. height 1.8 and eye 1.62 give 1.521, inside 1.08..1.692.
        double headOffset = Mth.clamp(
                entity.getEyeHeight() - entity.getBbHeight() * 0.055D,
                entity.getBbHeight() * 0.60D,
                entity.getBbHeight() * 0.94D);
        Vec3 head = new Vec3(x + lead.x, y + headOffset + lead.y, z + lead.z);
        Camera camera = minecraft.gameRenderer.mainCamera();
        Vec3 cameraOffset = head.subtract(camera.position());
        Vector3f lookVector = new Vector3f(camera.forwardVector());
        // Distance of the point along the camera's look direction; values at or below 0.05 mean
        // the point is behind or at the camera and would project mirrored.
        double forward = cameraOffset.dot(new Vec3(lookVector.x(), lookVector.y(), lookVector.z()));
        if (forward <= 0.05D) {
            return null;
        }

        CameraRenderState cameraState = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        Matrix4f cameraEffects = createCameraEffects(minecraft, cameraState);
        // The offset is already camera-relative, so only projection, view effects and view
        // rotation are combined, with no camera translation.
        Matrix4f viewProjection = new Matrix4f(cameraState.projectionMatrix)
                .mul(cameraEffects)
                .mul(cameraState.viewRotationMatrix);
        Vector3f projected = viewProjection.transformProject(cameraOffset.toVector3f());
        // A depth above 1 lies beyond the far plane after the perspective divide.
        if (!Float.isFinite(projected.x()) || !Float.isFinite(projected.y()) || !Float.isFinite(projected.z()) || projected.z() > 1.0F) {
            return null;
        }

        // Maps normalized device coordinates (-1..1) to GUI pixels, flipping Y because device Y
        // points up and GUI Y points down; x = 0 lands at width / 2.
        float screenX = (projected.x() * 0.5F + 0.5F) * width;
        float screenY = (0.5F - projected.y() * 0.5F) * height;
        // Off-screen targets get no marker; nothing is clamped to the edge.
        if (screenX < 0.0F || screenX > width || screenY < 0.0F || screenY > height) {
            return null;
        }

        // For a perspective matrix m11 is 1/tan(halfFov), so its inverse gives the vertical
        // half-extent per unit of depth; the FOV option is used only when m11 is near zero.
        double projectionYScale = Math.abs(cameraState.projectionMatrix.m11());
        double verticalScale = projectionYScale > 0.000001D
                ? 1.0D / projectionYScale
                : Math.tan(Math.toRadians(minecraft.options.fov().get()) * 0.5D);
        // Marker radius in world units is the larger of 24% of box width and 6.5% of box height; a
        // 0.6 by 1.8 box gives max(0.144, 0.117) = 0.144.
        double worldRadius = Math.max(entity.getBbWidth() * 0.24D, entity.getBbHeight() * 0.065D);
        // World radius divided by the visible half-height at that depth gives a fraction of half
        // the screen; at depth 10, tan 0.7 and height 240 the 0.144 radius becomes about 2.5
        // pixels, clamped up to 3.8.
        float radius = Mth.clamp((float) (worldRadius / (forward * verticalScale) * height * 0.5D), 3.8F, 8.0F);
        return new ScreenPoint(screenX, screenY, radius);
    }

    /**
     * Starts from identity and adds death roll, hurt tilt and view bob only when the camera entity
     * state calls for them.
     */
    private static Matrix4f createCameraEffects(Minecraft minecraft, CameraRenderState cameraState) {
        Matrix4f effects = new Matrix4f();
        if (cameraState.entityRenderState.isLiving) {
            float hurt = cameraState.entityRenderState.hurtTime;
            if (cameraState.entityRenderState.isDeadOrDying) {
                // Death time is capped at 20; the roll 40 - 8000/(d + 200) grows from 0 degrees at
                // d = 0 to about 3.6 degrees at d = 20.
                float duration = Math.min(cameraState.entityRenderState.deathTime, 20.0F);
                effects.rotateZ((float) Math.toRadians(40.0F - 8000.0F / (duration + 200.0F)));
            }
            // Hurt time is normalized by its duration and passed through sin(t^4 * pi), which is
            // zero at both ends; the rotate-Y, tilt, rotate-back sequence tilts about an axis
            // turned to the hit direction.
            if (hurt >= 0.0F && cameraState.entityRenderState.hurtDuration > 0.0F) {
                hurt /= (float) cameraState.entityRenderState.hurtDuration;
                hurt = Mth.sin(hurt * hurt * hurt * hurt * (float) Math.PI);
                float direction = cameraState.entityRenderState.hurtDir;
                float tilt = (float) (-hurt * 14.0F * minecraft.gameRenderer.gameRenderState().optionsRenderState.damageTiltStrength);
                effects.rotateY((float) Math.toRadians(-direction));
                effects.rotateZ((float) Math.toRadians(tilt));
                effects.rotateY((float) Math.toRadians(direction));
            }
        }
        // View bob applies only when the bob option is on and the camera entity is a player; the
        // walk phase drives a sideways and downward shift plus small Z and X rotations.
        if (minecraft.gameRenderer.gameRenderState().optionsRenderState.bobView && cameraState.entityRenderState.isPlayer) {
            float walk = cameraState.entityRenderState.backwardsInterpolatedWalkDistance;
            float bob = cameraState.entityRenderState.bob;
            effects.translate(Mth.sin(walk * (float) Math.PI) * bob * 0.5F, -Math.abs(Mth.cos(walk * (float) Math.PI) * bob), 0.0F);
            effects.rotateZ((float) Math.toRadians(Mth.sin(walk * (float) Math.PI) * bob * 3.0F));
            effects.rotateX((float) Math.toRadians(Math.abs(Mth.cos(walk * (float) Math.PI - 0.2F) * bob) * 5.0F));
        }
        return effects;
    }

    /**
     * Smoothstep easing moves the chevrons from a wide start ring to a tight locked ring; with
     * progress 0.5 and target radius 4 the distance is halfway between 41 and 10.7, about 25.9,
     * and the scale shrinks from 0.82 to 0.66.
     */
    private static void drawProgressMarkers(HudBatch batch, int x, int y, float progress, float targetRadius, int color) {
        float clamped = Mth.clamp(progress, 0.0F, 1.0F);
        float eased = clamped * clamped * (3.0F - 2.0F * clamped);
        float startDistance = 38.0F + targetRadius * 0.75F;
        float lockedDistance = 9.5F + targetRadius * 0.30F;
        float distance = Mth.lerp(eased, startDistance, lockedDistance);
        float scale = Mth.lerp(eased, 0.82F, 0.66F);
        drawChevron(batch, x, y - distance, 0.0F, -1.0F, scale, color);
        drawChevron(batch, x, y + distance, 0.0F, 1.0F, scale, color);
        drawChevron(batch, x - distance, y, -1.0F, 0.0F, scale, color);
        drawChevron(batch, x + distance, y, 1.0F, 0.0F, scale, color);
    }

    /**
     * The tip lies on the given direction away from the target and the two arms reach back toward
     * it; shadow strokes are queued first so the thinner coloured strokes are emitted after them.
     */
    private static void drawChevron(HudBatch batch, float tipX, float tipY, float directionX, float directionY, float scale, int color) {
        float depth = 5.2F * scale;
        float halfWidth = 3.7F * scale;
        float backX = tipX - directionX * depth;
        float backY = tipY - directionY * depth;
        float perpendicularX = -directionY * halfWidth;
        float perpendicularY = directionX * halfWidth;
        float firstX = backX + perpendicularX;
        float firstY = backY + perpendicularY;
        float secondX = backX - perpendicularX;
        float secondY = backY - perpendicularY;

        batch.line(firstX, firstY, tipX, tipY, 2.1F, SHADOW);
        batch.line(secondX, secondY, tipX, tipY, 2.1F, SHADOW);
        batch.line(firstX, firstY, tipX, tipY, 1.0F, color);
        batch.line(secondX, secondY, tipX, tipY, 1.0F, color);
    }

    private static void drawMedicalLockIcon(HudBatch batch, int x, int y, int color) {
        // Keeps the colour's RGB and replaces its alpha with 0xD8 for the fill; the two white
        // rectangles form a five-pixel plus centred on the pixel at x, y.
        batch.diamond(x, y, 4.8F, (color & 0x00FFFFFF) | 0xD8000000);
        drawDiamondOutline(batch, x, y, 4.8F, color);
        batch.rect(x - 2, y, x + 3, y + 1, WHITE);
        batch.rect(x, y - 2, x + 1, y + 3, WHITE);
    }

    private static void drawAttackLockIcon(HudBatch batch, int x, int y, int color) {
        // The hostile icon uses a slightly larger, more opaque fill and a small white diamond at
        // its centre instead of a plus.
        batch.diamond(x, y, 5.0F, (color & 0x00FFFFFF) | 0xE0000000);
        drawDiamondOutline(batch, x, y, 5.0F, color);
        batch.diamond(x, y, 1.75F, WHITE);
    }

    /**
     * Four edges, each drawn first as a 2-pixel shadow and then as a 1-pixel coloured line over
     * it.
     */
    private static void drawDiamondOutline(HudBatch batch, int x, int y, float radius, int color) {
        batch.line(x, y - radius, x + radius, y, 2.0F, SHADOW);
        batch.line(x + radius, y, x, y + radius, 2.0F, SHADOW);
        batch.line(x, y + radius, x - radius, y, 2.0F, SHADOW);
        batch.line(x - radius, y, x, y - radius, 2.0F, SHADOW);

        batch.line(x, y - radius, x + radius, y, 1.0F, color);
        batch.line(x + radius, y, x, y + radius, 1.0F, color);
        batch.line(x, y + radius, x - radius, y, 1.0F, color);
        batch.line(x - radius, y, x, y - radius, 1.0F, color);
    }

    /**
     * The gauge sits at 22.5% of width and 62.5% of height; its radius is 5.2% of the smaller
     * dimension clamped to 22..30, so a 480x270 screen gives 14.04, raised to 22.
     */
    private static void renderTimerGeometry(HudBatch batch, int width, int height, float partialTick) {
        float centerX = width * 0.225F;
        float centerY = height * 0.625F;
        float radius = Mth.clamp(Math.min(width, height) * 0.052F, 22.0F, 30.0F);
        float progress = ClientPulsarState.timerProgress(partialTick);

        batch.disc(centerX, centerY, radius - 2.0F, 0x68161E30);
        // Angles grow clockwise on screen because GUI Y points down; this ring runs 35 to 325
        // degrees, leaving its gap on the right.
        batch.arc(centerX, centerY, radius, 1.8F, 35.0F, 325.0F, 0xBE28A4E1);

        // The fill is centred on 90 degrees, the bottom of the circle, and spreads 70 degrees each
        // way at full progress, exactly covering the 20..160 track; zero progress gives an empty
        // sweep, which arc draws as nothing.
        float gaugeHalfSweep = 70.0F * progress;
        batch.arc(centerX, centerY, radius + 5.0F, 8.5F, 20.0F, 160.0F, 0xAA0C3A52);
        batch.arc(centerX, centerY, radius + 5.0F, 7.5F, 90.0F - gaugeHalfSweep, 90.0F + gaugeHalfSweep, 0xF520CEFF);
        batch.arc(centerX, centerY, radius + 9.2F, 1.4F, 90.0F - gaugeHalfSweep, 90.0F + gaugeHalfSweep, 0xEB7EECFF);
    }

    private static void renderTimerText(GuiGraphicsExtractor graphics, Font font, int width, int height) {
        float centerX = width * 0.225F;
        float centerY = height * 0.625F;
        // Rounds remaining ticks up to whole seconds and never shows less than 1; 21 ticks show 2,
        // and 0 ticks show 1.
        int seconds = Math.max(1, (ClientPulsarState.getRemainingTicks() + 19) / 20);
        String number = Integer.toString(seconds);
        String suffix = "\uCD08";
        float numberScale = 1.65F;
        float suffixScale = 0.85F;
        // Width of the scaled number, a 2-pixel gap and the scaled suffix, used to centre both
        // horizontally on the gauge.
        float totalWidth = font.width(number) * numberScale + 2.0F + font.width(suffix) * suffixScale;
        float textLeft = centerX - totalWidth * 0.5F;
        float numberTop = centerY - font.lineHeight * numberScale * 0.5F;

        // Push and pop keep each scale local to its text; the shadow offset of 1 is in scaled
        // units, so it grows with the scale.
        graphics.pose().pushMatrix();
        graphics.pose().translate(textLeft, numberTop);
        graphics.pose().scale(numberScale, numberScale);
        graphics.text(font, number, 1, 1, SHADOW, false);
        graphics.text(font, number, 0, 0, WHITE, false);
        graphics.pose().popMatrix();

        float suffixX = textLeft + font.width(number) * numberScale + 2.0F;
        // The suffix top sits at 0.22 of its scaled line height above the centre, so its bottom
        // lands near the bottom of the larger number.
        float suffixY = centerY - font.lineHeight * suffixScale * 0.22F;
        graphics.pose().pushMatrix();
        graphics.pose().translate(suffixX, suffixY);
        graphics.pose().scale(suffixScale, suffixScale);
        graphics.text(font, suffix, 1, 1, SHADOW, false);
        graphics.text(font, suffix, 0, 0, WHITE, false);
        graphics.pose().popMatrix();
    }

    /**
     * GUI-space point and the on-screen marker radius in pixels.
     */
    private record ScreenPoint(float x, float y, float radius) {
    }

    /**
     * Four corners in emission order plus an ARGB colour; triangles repeat their first corner as
     * the fourth.
     */
    private record HudQuad(
            float x1,
            float y1,
            float x2,
            float y2,
            float x3,
            float y3,
            float x4,
            float y4,
            int color
    ) {
    }

    /**
     * Collects every shape for one frame as quads, which are later turned into vertices in
     * insertion order.
     */
    private static final class HudBatch {
        /**
         * Segment count for a full circle; arcs use a proportional share of it.
         */
        private static final int CIRCLE_SEGMENTS = 64;
        private final List<HudQuad> quads = new ArrayList<>();

        /**
         * Builds a thick line as a quad offset by half the thickness along the unit normal; a
         * horizontal line with thickness 2 spans y - 1 to y + 1. Near-zero lengths are skipped to
         * avoid dividing by zero.
         */
        private void line(float startX, float startY, float endX, float endY, float thickness, int color) {
            float deltaX = endX - startX;
            float deltaY = endY - startY;
            float length = Mth.sqrt(deltaX * deltaX + deltaY * deltaY);
            if (length < 0.0001F) {
                return;
            }

            float half = thickness * 0.5F;
            float normalX = (-deltaY / length) * half;
            float normalY = (deltaX / length) * half;
            quad(
                    startX + normalX, startY + normalY,
                    startX - normalX, startY - normalY,
                    endX - normalX, endY - normalY,
                    endX + normalX, endY + normalY,
                    color
            );
        }

        /**
         * Corners go left-top, left-bottom, right-bottom, right-top.
         */
        private void rect(float left, float top, float right, float bottom, int color) {
            quad(left, top, left, bottom, right, bottom, right, top, color);
        }

        /**
         * Radius is the distance from the centre to each vertex.
         */
        private void diamond(float centerX, float centerY, float radius, int color) {
            quad(
                    centerX, centerY - radius,
                    centerX - radius, centerY,
                    centerX, centerY + radius,
                    centerX + radius, centerY,
                    color
            );
        }

        /**
         * A fan of 64 triangles from angle 0 all the way round, each closing back to the previous
         * rim point.
         */
        private void disc(float centerX, float centerY, float radius, int color) {
            float previousX = centerX + radius;
            float previousY = centerY;
            for (int segment = 1; segment <= CIRCLE_SEGMENTS; segment++) {
                double angle = Math.PI * 2.0D * ((double) segment / CIRCLE_SEGMENTS);
                float nextX = centerX + (float) Math.cos(angle) * radius;
                float nextY = centerY + (float) Math.sin(angle) * radius;
                triangle(centerX, centerY, previousX, previousY, nextX, nextY, color);
                previousX = nextX;
                previousY = nextY;
            }
        }

        private void arc(
                float centerX,
                float centerY,
                float radius,
                float thickness,
                float startDegrees,
                float endDegrees,
                int color
        ) {
            // Empty or reversed sweeps draw nothing.
            if (endDegrees <= startDegrees) {
                return;
            }

            float sweep = endDegrees - startDegrees;
            // At least one segment, in proportion to the sweep; 140 degrees gives ceil(24.9) = 25,
            // and the inner radius is kept at or above zero.
            int segments = Math.max(1, Mth.ceil(CIRCLE_SEGMENTS * sweep / 360.0F));
            float innerRadius = Math.max(0.0F, radius - thickness * 0.5F);
            float outerRadius = radius + thickness * 0.5F;
            for (int segment = 0; segment < segments; segment++) {
                float first = Mth.lerp(segment / (float) segments, startDegrees, endDegrees);
                float second = Mth.lerp((segment + 1) / (float) segments, startDegrees, endDegrees);
                double firstRadians = Math.toRadians(first);
                double secondRadians = Math.toRadians(second);
                float firstCos = (float) Math.cos(firstRadians);
                float firstSin = (float) Math.sin(firstRadians);
                float secondCos = (float) Math.cos(secondRadians);
                float secondSin = (float) Math.sin(secondRadians);
                quad(
                        centerX + firstCos * innerRadius, centerY + firstSin * innerRadius,
                        centerX + secondCos * innerRadius, centerY + secondSin * innerRadius,
                        centerX + secondCos * outerRadius, centerY + secondSin * outerRadius,
                        centerX + firstCos * outerRadius, centerY + firstSin * outerRadius,
                        color
                );
            }
        }

        /**
         * Repeats the first vertex as the fourth so a triangle can go through the quad-only batch
         * as a degenerate quad.
         */
        private void triangle(float x1, float y1, float x2, float y2, float x3, float y3, int color) {
            quad(x1, y1, x2, y2, x3, y3, x1, y1, color);
        }

        private void quad(
                float x1,
                float y1,
                float x2,
                float y2,
                float x3,
                float y3,
                float x4,
                float y4,
                int color
        ) {
            quads.add(new HudQuad(x1, y1, x2, y2, x3, y3, x4, y4, color));
        }

        /**
         * Skips empty batches; the current pose is copied at submit time and the bounds cover the
         * whole screen.
         */
        private void submit(GuiGraphicsExtractor graphics, int width, int height) {
            if (quads.isEmpty()) {
                return;
            }
            graphics.getRenderState().addGuiElement(
                    new PulsarHudRenderState(new Matrix3x2f(graphics.pose()), quads, new ScreenRectangle(0, 0, width, height))
            );
        }
    }

    /**
     * Untextured GUI element holding a snapshot of the batch's quads and the pose captured when it
     * was created.
     */
    private static final class PulsarHudRenderState implements GuiElementRenderState {
        private final Matrix3x2f pose;
        private final List<HudQuad> quads;
        private final ScreenRectangle bounds;

        private PulsarHudRenderState(Matrix3x2f pose, List<HudQuad> quads, ScreenRectangle bounds) {
            this.pose = pose;
            // List.copyOf takes a snapshot, so later changes to the batch's list do not reach this
            // element.
            this.quads = List.copyOf(quads);
            this.bounds = bounds;
        }

        @Override
        public void buildVertices(VertexConsumer vertices) {
            for (HudQuad quad : quads) {
                vertex(vertices, quad.x1, quad.y1, quad.color);
                vertex(vertices, quad.x2, quad.y2, quad.color);
                vertex(vertices, quad.x3, quad.y3, quad.color);
                vertex(vertices, quad.x4, quad.y4, quad.color);
            }
        }

        /**
         * Each vertex is transformed by the captured pose before its colour is set.
         */
        private void vertex(VertexConsumer vertices, float x, float y, int color) {
            vertices.addVertexWith2DPose(pose, x, y)
                    .setColor(color);
        }

        @Override
        public RenderPipeline pipeline() {
            return RenderPipelines.GUI;
        }

        @Override
        public TextureSetup textureSetup() {
            return TextureSetup.noTexture();
        }

        /**
         * Returns null, so no scissor rectangle is supplied for this element.
         */
        @Override
        public ScreenRectangle scissorArea() {
            return null;
        }

        @Override
        public ScreenRectangle bounds() {
            return bounds;
        }
    }
}
