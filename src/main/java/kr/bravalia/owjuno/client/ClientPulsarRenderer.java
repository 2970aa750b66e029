/*
 * Draws client-side visuals for a two-drone pulsar ability. `handle` turns each incoming packet
 * into drone, projectile or impact records kept in static collections. `onClientTick` advances and
 * expires those records, and `submitWorldEffects` draws projectiles and impacts every frame as
 * custom geometry. Each owner's drones are two client-only entities: `updateDrones` spawns them
 * and moves them along a curve between a dock behind the owner and a staged spot beside them.
 * Projectiles home toward their target locally each tick, and rendering interpolates between the
 * previous and current position by the partial tick.
 */
package kr.bravalia.owjuno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;
import kr.bravalia.owjuno.network.PulsarVisualPacket;
import kr.bravalia.owjuno.registry.ModEntities;
import kr.bravalia.owjuno.world.entity.PulsarDroneVisualEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus for the client only, so `onClientTick` runs only on clients.
 */
@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientPulsarRenderer {
    private static final DustParticleOptions FRIENDLY = new DustParticleOptions(0x39E4FF, 0.8F);
    private static final DustParticleOptions HOSTILE = new DustParticleOptions(0xFF4358, 0.8F);
    private static final DustParticleOptions CORE = new DustParticleOptions(0xF4FFFF, 0.52F);
    /**
     * Lifetime of an impact in ticks. It sets when an impact expires and is also the divisor for
     * its animation progress.
     */
    private static final int IMPACT_TICKS = 12;

    private enum Phase {
        DEPLOYING,
        ACTIVE,
        RETURNING
    }

    /**
     * State for one owner. Each array of two is indexed by drone, where 0 sits on the left (side
     * -1) and 1 on the right (side +1). `recoil` counts down firing ticks. `positions` and `yaws`
     * keep the last tick's values so the entity's old position can be set for interpolation.
     */
    private static final class DroneVisual {
        Phase phase;
        int age;
        final int[] recoil = new int[2];
        final PulsarDroneVisualEntity[] entities = new PulsarDroneVisualEntity[2];
        final Vec3[] positions = new Vec3[2];
        final float[] yaws = new float[2];

        DroneVisual(Phase phase) {
            this.phase = phase;
        }
    }

    /**
     * A locally simulated projectile. `trail` holds up to ten past positions, newest first, and
     * `previousPosition` is the position before the latest step.
     */
    private static final class ProjectileVisual {
        final int targetId;
        final boolean friendly;
        final Deque<Vec3> trail = new ArrayDeque<>();
        Vec3 position;
        Vec3 previousPosition;
        int age;

        ProjectileVisual(Vec3 position, int targetId, boolean friendly) {
            this.position = position;
            this.previousPosition = position;
            this.targetId = targetId;
            this.friendly = friendly;
        }
    }

    private static final class ImpactVisual {
        final Vec3 position;
        final boolean friendly;
        int age;

        ImpactVisual(Vec3 position, boolean friendly) {
            this.position = position;
            this.friendly = friendly;
        }
    }

    /**
     * Keyed by owner entity id, so each owner has at most one drone visual.
     */
    private static final Map<Integer, DroneVisual> DRONES = new HashMap<>();
    private static final List<ProjectileVisual> PROJECTILES = new ArrayList<>();
    private static final List<ImpactVisual> IMPACTS = new ArrayList<>();
    private static long clientTick;

    private ClientPulsarRenderer() {
    }

    public static void handle(PulsarVisualPacket packet) {
        switch (packet.action()) {
            // `put` returns any earlier visual for this owner. Discarding it removes its two
            // entities, so a repeated deploy does not leave stale drones in the level.
            case DEPLOY -> discardDrone(DRONES.put(packet.ownerEntityId(), new DroneVisual(Phase.DEPLOYING)));
            case FIRE -> {
                // A FIRE for an owner with no visual creates one directly in the ACTIVE phase,
                // skipping the deploy animation.
                DroneVisual visual = DRONES.computeIfAbsent(packet.ownerEntityId(), id -> new DroneVisual(Phase.ACTIVE));
                // The launcher index is clamped, so any value above 1 marks drone 1. Recoil 5 is
                // decremented at the start of each tick before modes are chosen, so FIRING shows
                // for four ticks (4, 3, 2, 1).
                visual.recoil[Mth.clamp(packet.launcherIndex(), 0, 1)] = 5;
                PROJECTILES.add(new ProjectileVisual(packet.position(), packet.targetEntityId(), packet.friendly()));
            }
            case IMPACT -> {
                // Removes every projectile aimed at this target, not only the one that hit, and
                // hands the visible burst to the new impact.
                PROJECTILES.removeIf(projectile -> projectile.targetId == packet.targetEntityId());
                IMPACTS.add(new ImpactVisual(packet.position(), packet.friendly()));
            }
            case RETURN -> {
                // A RETURN for an owner with no visual is ignored. Resetting `age` makes both the
                // return animation and the `RETURN_TICKS` limit count from this packet.
                DroneVisual visual = DRONES.get(packet.ownerEntityId());
                if (visual != null) {
                    visual.phase = Phase.RETURNING;
                    visual.age = 0;
                }
            }
            case CLEAR -> discardDrone(DRONES.remove(packet.ownerEntityId()));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded, all records are dropped so nothing carries over into the next
        // world.
        if (minecraft.level == null) {
            DRONES.clear();
            PROJECTILES.clear();
            IMPACTS.clear();
            return;
        }
        clientTick++;
        Iterator<Map.Entry<Integer, DroneVisual>> droneIterator = DRONES.entrySet().iterator();
        while (droneIterator.hasNext()) {
            Map.Entry<Integer, DroneVisual> entry = droneIterator.next();
            Entity owner = minecraft.level.getEntity(entry.getKey());
            DroneVisual visual = entry.getValue();
            // The owner is no longer in the client level, so its drones are removed together with
            // the record.
            if (owner == null) {
                discardDrone(visual);
                droneIterator.remove();
                continue;
            }
            visual.age++;
            for (int i = 0; i < 2; i++) {
                if (visual.recoil[i] > 0) {
                    visual.recoil[i]--;
                }
            }
            // DEPLOYING becomes ACTIVE after `DEPLOY_TICKS`, and `age` restarts. A RETURNING
            // visual is removed on the first tick its age exceeds `RETURN_TICKS`.
            if (visual.phase == Phase.DEPLOYING && visual.age >= PulsarTorpedoManager.DEPLOY_TICKS) {
                visual.phase = Phase.ACTIVE;
                visual.age = 0;
            } else if (visual.phase == Phase.RETURNING && visual.age > PulsarTorpedoManager.RETURN_TICKS) {
                discardDrone(visual);
                droneIterator.remove();
                continue;
            }
            // Runs after the phase change, so the tick that ends deployment already positions the
            // drones as ACTIVE.
            updateDrones(owner, visual);
        }

        Iterator<ProjectileVisual> projectileIterator = PROJECTILES.iterator();
        while (projectileIterator.hasNext()) {
            ProjectileVisual projectile = projectileIterator.next();
            Entity target = minecraft.level.getEntity(projectile.targetId);
            // Short-circuiting means `age` only increases while the target exists and is alive.
            // The postfix increment compares the old age, so a projectile gets
            // `PROJECTILE_LIFETIME_TICKS` moves at most.
            if (target == null || !target.isAlive() || projectile.age++ >= PulsarTorpedoManager.PROJECTILE_LIFETIME_TICKS) {
                projectileIterator.remove();
                continue;
            }
            // Aims at 55% of the target's bounding-box height above its feet.
            Vec3 targetCenter = target.position().add(0.0, target.getBbHeight() * 0.55, 0.0);
            Vec3 toTarget = targetCenter.subtract(projectile.position);
            // Within one step of the aim point the projectile is dropped instead of overshooting;
            // the IMPACT packet supplies the burst.
            if (toTarget.length() <= PulsarTorpedoManager.PROJECTILE_SPEED) {
                projectileIterator.remove();
                continue;
            }
            // Pushes the position from before this move to the front of the trail, then trims the
            // oldest entries to keep at most ten.
            projectile.trail.addFirst(projectile.position);
            while (projectile.trail.size() > 10) {
                projectile.trail.removeLast();
            }
            // Saved before moving so rendering can interpolate from this tick's start to its end.
            projectile.previousPosition = projectile.position;
            projectile.position = projectile.position.add(toTarget.normalize().scale(PulsarTorpedoManager.PROJECTILE_SPEED));
        }

        Iterator<ImpactVisual> impactIterator = IMPACTS.iterator();
        while (impactIterator.hasNext()) {
            // Pre-increment removes an impact on the tick its age reaches 12, so rendering sees
            // ages 0 through 11.
            if (++impactIterator.next().age >= IMPACT_TICKS) {
                impactIterator.remove();
            }
        }
    }

    public static void submitWorldEffects(PoseStack poseStack, SubmitNodeCollector collector, Vec3 cameraPosition) {
        // Drones are real entities drawn by their own renderer, so only projectiles and impacts
        // need geometry here.
        if (PROJECTILES.isEmpty() && IMPACTS.isEmpty()) {
            return;
        }
        float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // All projectile and impact geometry goes into one lightning-type batch. Every coordinate
        // is made camera-relative before it is emitted.
        collector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, consumer) -> {
            for (ProjectileVisual projectile : PROJECTILES) {
                renderProjectileGeometry(consumer, pose, projectile, partialTick, cameraPosition);
            }
            for (ImpactVisual impact : IMPACTS) {
                renderImpactGeometry(consumer, pose, impact, partialTick, cameraPosition);
            }
        });
    }

    private static void renderProjectileGeometry(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            ProjectileVisual projectile,
            float partialTick,
            Vec3 cameraPosition) {
        // The head lies between the last two simulated positions by the partial tick, so motion
        // stays smooth between ticks.
        Vec3 head = projectile.previousPosition
                .lerp(projectile.position, partialTick)
                .subtract(cameraPosition);
        Vec3 motion = projectile.position.subtract(projectile.previousPosition);
        // On the first tick `previousPosition` equals `position`, so the motion is zero. Falling
        // back to +Z keeps `perpendicular` from working on a zero vector.
        Vec3 forward = motion.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : motion.normalize();
        int red = projectile.friendly ? 255 : 182;
        int green = projectile.friendly ? 218 : 94;
        int blue = projectile.friendly ? 72 : 255;
        // Trail beams chain from the head back through the stored points. Alpha drops by 8 per
        // step, from 92 for the newest point to 20 for the tenth.
        Vec3 trailLead = head;
        int trailIndex = 0;
        for (Vec3 point : projectile.trail) {
            Vec3 trailPoint = point.subtract(cameraPosition);
            int alpha = Math.max(8, 92 - trailIndex * 8);
            renderBeam(consumer, pose, trailPoint, trailLead, 0.032, red, green, blue, alpha);
            trailLead = trailPoint;
            trailIndex++;
        }

        // Layered spindles form the projectile body.
        renderSpindle(consumer, pose, head.add(forward.scale(0.03)), forward, 0.33, 0.145, 12,
                red, green, blue, 205);
        renderSpindle(consumer, pose, head.add(forward.scale(0.065)), forward, 0.245, 0.085, 10,
                250, 255, 255, 245);
        renderSpindle(consumer, pose, head.add(forward.scale(0.24)), forward, 0.11, 0.13, 12,
                255, 255, 255, 255);

        // Spin comes from age plus partial tick, so the rings rotate smoothly between ticks.
        double spin = (projectile.age + partialTick) * 0.38D;
        Vec3 side = perpendicular(forward);
        Vec3 up = forward.cross(side).normalize();
        // Six rings sit 0.125 apart behind the head. Radius grows by 0.017 per ring with a ±0.012
        // wobble, and alpha falls from 225 to 155.
        for (int i = 0; i < 6; i++) {
            double angle = spin + i * 1.08D;
            Vec3 center = head.subtract(forward.scale(0.02 + i * 0.125));
            double radius = 0.225 + i * 0.017 + Math.sin(angle * 1.7D) * 0.012;
            int alpha = 225 - i * 14;
            renderRing(consumer, pose, center, side, up, radius, 0.026, red, green, blue, alpha);
        }
        // A wide glow beam and a thinner bright core beam run back along the axis behind the head.
        renderBeam(consumer, pose, head.subtract(forward.scale(0.75)), head.subtract(forward.scale(0.1)),
                0.05, red, green, blue, 145);
        renderBeam(consumer, pose, head.subtract(forward.scale(0.44)), head.add(forward.scale(0.02)),
                0.022, 250, 255, 255, 220);
    }

    private static void renderImpactGeometry(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            ImpactVisual impact,
            float partialTick,
            Vec3 cameraPosition) {
        // Progress runs from 0 to 1 over the impact's life and is eased out cubically. At progress
        // 0.5, `eased` is 0.875, the radius is 0.18 + 1.12 = 1.3 and alpha is 110.
        float progress = Mth.clamp((impact.age + partialTick) / IMPACT_TICKS, 0.0F, 1.0F);
        double eased = 1.0D - Math.pow(1.0D - progress, 3.0D);
        double radius = 0.18D + eased * 1.28D;
        int alpha = Math.max(0, Math.round(220.0F * (1.0F - progress)));
        int red = impact.friendly ? 70 : 218;
        int green = impact.friendly ? 225 : 92;
        Vec3 center = impact.position.subtract(cameraPosition);
        renderSphere(consumer, pose, center, radius, red, green, 255, alpha);
        // The inner core grows less and fades more slowly, still holding about 37 alpha (15% of
        // 245) at the end.
        renderSphere(consumer, pose, center, 0.2D + eased * 0.36D, 250, 255, 255,
                Math.max(0, Math.round(245.0F * (1.0F - progress * 0.85F))));
        // Three spikes along the world axes reach slightly past the shell, shrinking from 1.25 to
        // 1.05 times the radius, and thin toward a 0.008 minimum width.
        double spike = radius * (1.05D + 0.2D * (1.0D - progress));
        double width = Math.max(0.008D, 0.045D * (1.0D - progress));
        renderBeam(consumer, pose, center.add(-spike, 0, 0), center.add(spike, 0, 0), width, 250, 255, 255, alpha);
        renderBeam(consumer, pose, center.add(0, -spike, 0), center.add(0, spike, 0), width, 250, 255, 255, alpha);
        renderBeam(consumer, pose, center.add(0, 0, -spike), center.add(0, 0, spike), width, 250, 255, 255, alpha);
    }

    /**
     * Builds a tapered solid along `forward` spanning `length` on each side of `center`. The
     * profile has four segments whose radius swells from 5% at the tips to full at the middle, and
     * each segment is split into `sides` facets.
     */
    private static void renderSpindle(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 center,
            Vec3 forward,
            double length,
            double radius,
            int sides,
            int red,
            int green,
            int blue,
            int alpha) {
        Vec3 side = perpendicular(forward);
        Vec3 up = forward.cross(side).normalize();
        double[] offsets = {-1.0, -0.62, 0.0, 0.62, 1.0};
        double[] radii = {0.05, 0.78, 1.0, 0.78, 0.05};
        for (int segment = 0; segment < offsets.length - 1; segment++) {
            Vec3 start = center.add(forward.scale(offsets[segment] * length));
            Vec3 end = center.add(forward.scale(offsets[segment + 1] * length));
            for (int sideIndex = 0; sideIndex < sides; sideIndex++) {
                double first = Math.PI * 2.0D * sideIndex / sides;
                double second = Math.PI * 2.0D * (sideIndex + 1) / sides;
                Vec3 firstRadial = side.scale(Math.cos(first)).add(up.scale(Math.sin(first)));
                Vec3 secondRadial = side.scale(Math.cos(second)).add(up.scale(Math.sin(second)));
                quad(consumer, pose,
                        start.add(firstRadial.scale(radius * radii[segment])),
                        start.add(secondRadial.scale(radius * radii[segment])),
                        end.add(secondRadial.scale(radius * radii[segment + 1])),
                        end.add(firstRadial.scale(radius * radii[segment + 1])),
                        red, green, blue, alpha);
            }
        }
    }

    /**
     * Builds a flat annulus of 20 quads in the plane of `axisA` and `axisB`, `thickness` wide on
     * each side of `radius`. Both axes should be unit length and perpendicular for a round ring.
     */
    private static void renderRing(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 center,
            Vec3 axisA,
            Vec3 axisB,
            double radius,
            double thickness,
            int red,
            int green,
            int blue,
            int alpha) {
        final int sides = 20;
        for (int i = 0; i < sides; i++) {
            double firstAngle = Math.PI * 2.0D * i / sides;
            double secondAngle = Math.PI * 2.0D * (i + 1) / sides;
            Vec3 firstDirection = axisA.scale(Math.cos(firstAngle)).add(axisB.scale(Math.sin(firstAngle)));
            Vec3 secondDirection = axisA.scale(Math.cos(secondAngle)).add(axisB.scale(Math.sin(secondAngle)));
            quad(consumer, pose,
                    center.add(firstDirection.scale(radius + thickness)),
                    center.add(firstDirection.scale(radius - thickness)),
                    center.add(secondDirection.scale(radius - thickness)),
                    center.add(secondDirection.scale(radius + thickness)),
                    red, green, blue, alpha);
        }
    }

    /**
     * Builds a latitude–longitude sphere of 8 by 12, or 96 quads. The quads at the poles collapse
     * to triangles because latitude ±π/2 gives a single point.
     */
    private static void renderSphere(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 center,
            double radius,
            int red,
            int green,
            int blue,
            int alpha) {
        final int latitudes = 8;
        final int longitudes = 12;
        for (int lat = 0; lat < latitudes; lat++) {
            double lat0 = -Math.PI / 2.0D + Math.PI * lat / latitudes;
            double lat1 = -Math.PI / 2.0D + Math.PI * (lat + 1) / latitudes;
            for (int lon = 0; lon < longitudes; lon++) {
                double lon0 = Math.PI * 2.0D * lon / longitudes;
                double lon1 = Math.PI * 2.0D * (lon + 1) / longitudes;
                quad(consumer, pose,
                        sphericalPoint(center, radius, lat0, lon0),
                        sphericalPoint(center, radius, lat0, lon1),
                        sphericalPoint(center, radius, lat1, lon1),
                        sphericalPoint(center, radius, lat1, lon0),
                        red, green, blue, alpha);
            }
        }
    }

    /**
     * Y is up. Latitude runs from -π/2 at the bottom to π/2 at the top, and longitude turns in the
     * XZ plane.
     */
    private static Vec3 sphericalPoint(Vec3 center, double radius, double latitude, double longitude) {
        double horizontal = Math.cos(latitude) * radius;
        return center.add(
                Math.cos(longitude) * horizontal,
                Math.sin(latitude) * radius,
                Math.sin(longitude) * horizontal);
    }

    /**
     * Crosses with world up unless `forward` is nearly vertical (|y| of 0.9 or more), then uses X
     * instead, so the cross product never nears zero. This assumes `forward` is unit length.
     */
    private static Vec3 perpendicular(Vec3 forward) {
        Vec3 reference = Math.abs(forward.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        return forward.cross(reference).normalize();
    }

    private static void renderBeam(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            double half,
            int red,
            int green,
            int blue,
            int alpha) {
        Vec3 direction = end.subtract(start);
        // Skips near-zero-length beams, whose direction cannot be normalized.
        if (direction.lengthSqr() < 1.0E-7) {
            return;
        }
        // Builds a flat ribbon `2 * half` wide whose orientation depends only on the beam
        // direction, not on the camera.
        Vec3 side = perpendicular(direction.normalize()).scale(half);
        quad(consumer, pose,
                start.add(side), start.subtract(side), end.subtract(side), end.add(side),
                red, green, blue, alpha);
    }

    /**
     * Emits four vertices in the given winding order for the batch to draw as one quad.
     */
    private static void quad(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 first,
            Vec3 second,
            Vec3 third,
            Vec3 fourth,
            int red,
            int green,
            int blue,
            int alpha) {
        vertex(consumer, pose, first, red, green, blue, alpha);
        vertex(consumer, pose, second, red, green, blue, alpha);
        vertex(consumer, pose, third, red, green, blue, alpha);
        vertex(consumer, pose, fourth, red, green, blue, alpha);
    }

    /**
     * Writes only position and colour per vertex, transformed by the pose matrix.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position, int red, int green, int blue, int alpha) {
        consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, alpha);
    }

    private static void updateDrones(Entity owner, DroneVisual visual) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            // Respawns any drone entity that is missing or was removed, giving it an id from
            // `ClientVisualEntityIds`.
            if (visual.entities[i] == null || visual.entities[i].isRemoved()) {
                visual.entities[i] = new PulsarDroneVisualEntity(ModEntities.PULSAR_DRONE_VISUAL.get(), minecraft.level);
                visual.entities[i].setId(ClientVisualEntityIds.next());
                minecraft.level.addEntity(visual.entities[i]);
            }
        }

        // First person applies only when the owner is the local player with a first-person camera.
        // The drones are then staged in front of the eyes so they stay on screen.
        boolean firstPerson = owner == minecraft.player
                && minecraft.options.getCameraType().isFirstPerson();
        // For players, head yaw sets where the drones are staged and body yaw sets the dock on the
        // back. Other entities use their one yaw for both.
        float yaw = owner instanceof Player player ? player.yHeadRot : owner.getYRot();
        float bodyYaw = owner instanceof Player player ? player.yBodyRot : owner.getYRot();
        Vec3 forward = Vec3.directionFromRotation(0.0F, yaw).normalize();
        Vec3 right = Vec3.directionFromRotation(0.0F, yaw + 90.0F).normalize();
        Vec3 bodyForward = Vec3.directionFromRotation(0.0F, bodyYaw).normalize();
        Vec3 bodyRight = Vec3.directionFromRotation(0.0F, bodyYaw + 90.0F).normalize();
        Vec3 ownerPosition = owner.position();
        // The dock sits at 68% of the owner's height, 0.30 behind the body.
        Vec3 dock = ownerPosition
                .add(0.0, owner.getBbHeight() * 0.68D, 0.0)
                .subtract(bodyForward.scale(0.30));
        Vec3 stagedCenter = firstPerson
                ? owner.getEyePosition().add(forward.scale(0.54D))
                : ownerPosition.add(0.0, owner.getBbHeight() * 0.80D, 0.0)
                        .subtract(forward.scale(0.38D));
        // The value is always 1 when ACTIVE. DEPLOYING eases from 0 to 1 over the first 6 ticks.
        // RETURNING holds at 1 for 9 ticks and then falls to 0 by tick 15; for example, at age 12
        // it is 1 - smoothStep(0.5) = 0.5.
        float stateProgress = visual.phase == Phase.ACTIVE
                ? 1.0F
                : visual.phase == Phase.RETURNING
                        ? 1.0F - smoothStep(Mth.clamp((visual.age - 9.0F) / 6.0F, 0.0F, 1.0F))
                        : smoothStep(Mth.clamp(visual.age / 6.0F, 0.0F, 1.0F));

        for (int i = 0; i < 2; i++) {
            double side = i == 0 ? -1.0D : 1.0D;
            Vec3 start = dock.add(bodyRight.scale(side * 0.18D));
            double sideDistance = firstPerson ? 0.64D : 0.70D;
            Vec3 target = stagedCenter.add(right.scale(side * sideDistance));
            // The curve's control point lies 45% of the way to the target, pushed 0.34 outward. It
            // is raised 0.42 in third person and lowered 0.10 in first person, so the drones arc
            // outward as they travel.
            Vec3 controlBase = start.lerp(target, 0.45D)
                    .add(right.scale(side * 0.34D))
                    .add(0.0, firstPerson ? -0.10D : 0.42D, 0.0);
            Vec3 animated = quadraticBezier(start, controlBase, target, stateProgress);
            PulsarDroneVisualEntity entity = visual.entities[i];
            entity.setPos(animated);
            entity.setYRot(yaw);

            // On the first update the old position equals the current one, so nothing streaks in
            // from the origin. After that it is last tick's position, which lets the entity
            // renderer interpolate.
            Vec3 previous = visual.positions[i];
            if (previous == null) {
                entity.xOld = animated.x;
                entity.yOld = animated.y;
                entity.zOld = animated.z;
                entity.yRotO = yaw;
            } else {
                entity.xOld = previous.x;
                entity.yOld = previous.y;
                entity.zOld = previous.z;
                entity.yRotO = visual.yaws[i];
            }
            visual.positions[i] = animated;
            visual.yaws[i] = yaw;
            // DEPLOYING and RETURNING set the mode outright. Only in ACTIVE does remaining recoil
            // choose FIRING.
            int mode = visual.phase == Phase.DEPLOYING
                    ? PulsarDroneVisualEntity.DEPLOYING
                    : visual.phase == Phase.RETURNING
                    ? PulsarDroneVisualEntity.RETURNING
                    : visual.recoil[i] > 0
                    ? PulsarDroneVisualEntity.FIRING
                    : PulsarDroneVisualEntity.ACTIVE;
            entity.setAnimationMode(mode);
        }
    }

    /**
     * Computes (1-t)²·start + 2(1-t)t·control + t²·end, which gives `start` at t = 0 and `end` at
     * t = 1.
     */
    private static Vec3 quadraticBezier(Vec3 start, Vec3 control, Vec3 end, double t) {
        double inverse = 1.0D - t;
        return start.scale(inverse * inverse)
                .add(control.scale(2.0D * inverse * t))
                .add(end.scale(t * t));
    }

    /**
     * Computes 3v² - 2v³, mapping 0, 0.5 and 1 to themselves with zero slope at both ends.
     */
    private static float smoothStep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Accepts null so the results of `Map.put` and `Map.remove` can be passed straight in.
     */
    private static void discardDrone(DroneVisual visual) {
        if (visual == null) {
            return;
        }
        for (PulsarDroneVisualEntity entity : visual.entities) {
            if (entity != null) {
                entity.discard();
            }
        }
    }

    /**
     * Emits a core dust particle at the projectile's position and a coloured dust particle at
     * every other trail point (indices 0, 2, 4 and so on). It needs a loaded level.
     */
    private static void emitProjectile(ProjectileVisual projectile) {
        Minecraft minecraft = Minecraft.getInstance();
        DustParticleOptions colour = projectile.friendly ? FRIENDLY : HOSTILE;
        minecraft.level.addParticle(CORE, projectile.position.x, projectile.position.y, projectile.position.z, 0, 0, 0);
        int index = 0;
        for (Vec3 point : projectile.trail) {
            if ((index++ & 1) == 0) {
                minecraft.level.addParticle(colour, point.x, point.y, point.z, 0, 0, 0);
            }
        }
    }

    /**
     * Emits twelve particles on a ring whose radius grows by 0.055 per tick of age, with every
     * fourth particle (indices 0, 4 and 8) an end rod. The height rises and falls twice per turn
     * by 35% of the radius, and each particle drifts upward at 0.01.
     */
    private static void emitImpact(ImpactVisual impact) {
        Minecraft minecraft = Minecraft.getInstance();
        DustParticleOptions colour = impact.friendly ? FRIENDLY : HOSTILE;
        double radius = 0.1 + impact.age * 0.055;
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2 * i / 12;
            ParticleOptions particle = (i & 3) == 0 ? ParticleTypes.END_ROD : colour;
            minecraft.level.addParticle(
                    particle,
                    impact.position.x + Math.cos(angle) * radius,
                    impact.position.y + Math.sin(angle * 2) * radius * 0.35,
                    impact.position.z + Math.sin(angle) * radius,
                    0,
                    0.01,
                    0);
        }
    }
}
