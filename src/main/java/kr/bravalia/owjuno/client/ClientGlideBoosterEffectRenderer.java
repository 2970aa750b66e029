/*
 * Draws the glide booster's animated thrust jet for an entity whose boost is active, as custom
 * geometry in the lightning render type submitted during a GeckoLib render pass. The nozzle comes
 * from a locator measured from the boost bone pivot. A client tick counter plus the partial tick
 * drives the jet's pulse, tip wobble and travelling rings, and the left and right jets run half a
 * cycle apart. Every shape is made of quads emitted twice in reverse order so it shows from both
 * sides.
 */
package kr.bravalia.owjuno.client;

import com.geckolib.cache.model.GeoBone;
import com.geckolib.cache.model.GeoLocator;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT)
public final class ClientGlideBoosterEffectRenderer {
	// GeckoLib locator offsets are in 1/16 model units; the nozzle is taken
	// relative to the boost bone pivot and scaled to blocks.
	private static final double MODEL_UNIT = 0.0625D;
	/**
	 * Nominal jet length in blocks. The drawn length pulses between 0.88 and 1.0 times this value.
	 */
	private static final double BEAM_LENGTH = 0.98D;
	/**
	 * Half-widths, because renderCrossedBeam offsets each edge by this amount in both directions.
	 */
	private static final double OUTER_BEAM_WIDTH = 0.12D;
	private static final double CORE_BEAM_WIDTH = 0.04D;
	private static final double NOZZLE_GLOW_SIZE = 0.085D;
	private static final double RING_START_DISTANCE = 0.16D;
	private static final double RING_SPACING = 0.28D;
	private static final double RING_START_RADIUS = 0.095D;
	private static final double RING_END_RADIUS = 0.185D;
	private static final double RING_BAND_WIDTH = 0.024D;
	private static final int RING_COUNT = 3;
	private static final int RING_SEGMENTS = 12;
	/**
	 * Animation clock that counts client ticks while a level is loaded and resets to 0 without
	 * one.
	 */
	private static int clientTick;

	private ClientGlideBoosterEffectRenderer() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
		if (Minecraft.getInstance().level == null) {
			clientTick = 0;
		} else {
			clientTick++;
		}
	}

	public static void submitAnimatedJet(PoseStack poseStack, SubmitNodeCollector nodeCollector, int entityId,
			GeoLocator jetOrigin, GeoBone boostBone, boolean left) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || !ClientGlideBoostController.isActive(entityId)) {
			return;
		}
		// The partial tick makes the animation move smoothly between whole ticks.
		float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		// Example: a locator offset of (0, 2, 8) with the bone pivot at (0, 2, 0) puts the nozzle
		// at (0, 0, 0.5) blocks.
		Vec3 nozzle = new Vec3(
				jetOrigin.offsetX() - boostBone.pivotX(),
				jetOrigin.offsetY() - boostBone.pivotY(),
				jetOrigin.offsetZ() - boostBone.pivotZ()
		).scale(MODEL_UNIT);

		// Jet points along the bone's local Z axis with a slight tilt toward Y.
		Vec3 direction = new Vec3(0.0D, 0.055D, 1.0D).normalize();
		// The bone's local X axis; together with direction it spans the plane for the wobble and
		// the rings.
		Vec3 horizontalAxis = new Vec3(1.0D, 0.0D, 0.0D);
		double animationTime = clientTick + partialTick;
		// A phase of PI flips the sign of every sine and cosine term, so the two jets pulse and
		// wobble in opposition.
		double phaseOffset = left ? 0.0D : Math.PI;
		nodeCollector.submitCustomGeometry(poseStack, RenderTypes.lightning(),
				(pose, vertices) -> renderThruster(vertices, pose, nozzle, direction, horizontalAxis,
						animationTime, phaseOffset));
	}

	private static void renderThruster(VertexConsumer vertices, PoseStack.Pose pose, Vec3 nozzle, Vec3 direction,
			Vec3 horizontalAxis, double animationTime, double phaseOffset) {
		// Example: at animationTime 0 on the left jet, sin is 0, so pulse is 0.94 and length is
		// 0.98 * 0.94 = 0.9212.
		double pulse = 0.94D + 0.06D * Math.sin(animationTime * 0.85D + phaseOffset);
		double length = BEAM_LENGTH * pulse;
		// Cross product of the slightly tilted jet direction with X gives roughly local +Y,
		// leaning back a little.
		Vec3 verticalAxis = direction.cross(horizontalAxis).normalize();
		// Only the beam end wobbles, by up to 0.028 sideways and 0.022 vertically, at different
		// frequencies so the tip traces a shifting loop.
		Vec3 wave = horizontalAxis.scale(Math.sin(animationTime * 1.7D + phaseOffset) * 0.028D)
				.add(verticalAxis.scale(Math.cos(animationTime * 1.35D + phaseOffset) * 0.022D));
		Vec3 beamEnd = nozzle.add(direction.scale(length)).add(wave);

		// A wide, faint outer beam is drawn first, then a narrow, nearly opaque core, both ending
		// at the same wobbling tip.
		renderCrossedBeam(vertices, pose, nozzle, beamEnd, OUTER_BEAM_WIDTH, 25, 205, 255, 90);
		renderCrossedBeam(vertices, pose, nozzle, beamEnd, CORE_BEAM_WIDTH, 215, 252, 255, 245);
		renderNozzleGlow(vertices, pose, nozzle, direction, horizontalAxis, verticalAxis);

		// Rings move 0.105 per tick and wrap every RING_SPACING, e.g. at tick 3 the offset is
		// 0.315 - 0.28 = 0.035, so the rings sit at 0.195, 0.475 and 0.755.
		double ringTravel = (animationTime * 0.105D) % RING_SPACING;
		for (int index = 0; index < RING_COUNT; index++) {
			double distance = RING_START_DISTANCE + index * RING_SPACING + ringTravel;
			// Rings beyond the current pulsing length are skipped, e.g. 0.755 still fits a length
			// of 0.92, but a ring at 0.97 would not.
			if (distance > length) {
				continue;
			}
			// Progress is measured against the nominal BEAM_LENGTH, not the pulsing length.
			double progress = Math.clamp(distance / BEAM_LENGTH, 0.0D, 1.0D);
			// Radius grows linearly from 0.095 at the nozzle to 0.185 at full length.
			double radius = RING_START_RADIUS + 0.09D * progress;
			// Alpha fades from 205 at the nozzle to 205 * 0.55 = 112.75, rounded to 113, at full
			// length.
			int alpha = Math.round((float) (205.0D * (1.0D - progress * 0.45D)));
			renderRing(vertices, pose, nozzle.add(direction.scale(distance)), horizontalAxis, verticalAxis,
					radius, RING_BAND_WIDTH, 75, 230, 255, alpha);
		}
	}

	private static void renderNozzleGlow(VertexConsumer vertices, PoseStack.Pose pose, Vec3 center,
			Vec3 direction, Vec3 horizontalAxis, Vec3 verticalAxis) {
		Vec3 horizontal = horizontalAxis.scale(NOZZLE_GLOW_SIZE);
		Vec3 vertical = verticalAxis.scale(NOZZLE_GLOW_SIZE);
		Vec3 depth = direction.scale(NOZZLE_GLOW_SIZE);

		renderQuadBothSides(vertices, pose, center.add(horizontal).add(vertical), center.subtract(horizontal)
				.add(vertical), center.subtract(horizontal).subtract(vertical), center.add(horizontal)
				.subtract(vertical), 205, 250, 255, 240);
		renderQuadBothSides(vertices, pose, center.add(horizontal).add(depth), center.subtract(horizontal).add(depth),
				center.subtract(horizontal).subtract(depth), center.add(horizontal).subtract(depth),
				90, 225, 255, 175);
	}

	private static void renderCrossedBeam(VertexConsumer vertices, PoseStack.Pose pose, Vec3 start, Vec3 end,
			double halfWidth, int red, int green, int blue, int alpha) {
		Vec3 direction = end.subtract(start);
		// A near-zero-length beam has no direction to build its sides from, so nothing is drawn.
		if (direction.lengthSqr() < 1.0E-6D) {
			return;
		}
		// The reference must not be parallel to the beam or the cross product would vanish. Y is
		// used unless the unnormalized beam's y component reaches 0.9 in size.
		Vec3 reference = Math.abs(direction.y) < 0.9D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
		Vec3 sideA = direction.cross(reference).normalize().scale(halfWidth);
		// sideB is perpendicular to both the beam and sideA, giving two crossed planes so the beam
		// looks solid from any side.
		Vec3 sideB = direction.cross(sideA).normalize().scale(halfWidth);
		renderQuadBothSides(vertices, pose, start.add(sideA), end.add(sideA), end.subtract(sideA), start.subtract(sideA),
				red, green, blue, alpha);
		renderQuadBothSides(vertices, pose, start.add(sideB), end.add(sideB), end.subtract(sideB), start.subtract(sideB),
				red, green, blue, alpha);
	}

	private static void renderRing(VertexConsumer vertices, PoseStack.Pose pose, Vec3 center,
			Vec3 axisA, Vec3 axisB, double radius, double bandWidth, int red, int green, int blue, int alpha) {
		// The inner radius is floored at 0, so a band wider than the radius turns the ring into a
		// filled disc.
		double innerRadius = Math.max(0.0D, radius - bandWidth);
		for (int segment = 0; segment < RING_SEGMENTS; segment++) {
			// Twelve segments of 30 degrees each make up the band.
			double firstAngle = Math.PI * 2.0D * segment / RING_SEGMENTS;
			double secondAngle = Math.PI * 2.0D * (segment + 1) / RING_SEGMENTS;
			Vec3 firstDirection = axisA.scale(Math.cos(firstAngle)).add(axisB.scale(Math.sin(firstAngle)));
			Vec3 secondDirection = axisA.scale(Math.cos(secondAngle)).add(axisB.scale(Math.sin(secondAngle)));
			renderQuadBothSides(vertices, pose,
					center.add(firstDirection.scale(radius)), center.add(secondDirection.scale(radius)),
					center.add(secondDirection.scale(innerRadius)), center.add(firstDirection.scale(innerRadius)),
					red, green, blue, alpha);
		}
	}

	private static void renderQuadBothSides(VertexConsumer vertices, PoseStack.Pose pose,
			Vec3 first, Vec3 second, Vec3 third, Vec3 fourth, int red, int green, int blue, int alpha) {
		vertex(vertices, pose, first, red, green, blue, alpha);
		vertex(vertices, pose, second, red, green, blue, alpha);
		vertex(vertices, pose, third, red, green, blue, alpha);
		vertex(vertices, pose, fourth, red, green, blue, alpha);
		// The repeated vertices in reverse order form the same quad facing the other way, so it is
		// visible from both sides.
		vertex(vertices, pose, fourth, red, green, blue, alpha);
		vertex(vertices, pose, third, red, green, blue, alpha);
		vertex(vertices, pose, second, red, green, blue, alpha);
		vertex(vertices, pose, first, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer vertices, PoseStack.Pose pose, Vec3 position,
			int red, int green, int blue, int alpha) {
		// The pose transforms each local position into the submitted coordinates.
		vertices.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
				.setColor(red, green, blue, alpha);
	}
}
