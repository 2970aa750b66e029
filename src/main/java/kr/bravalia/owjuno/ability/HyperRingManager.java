/*
 * Runs a server-side movement-boost ability: a projectile flies from the caster's hand to an aimed
 * point and leaves a vertical ring there, and living entities touched by the projectile or
 * friendly ones passing through the ring get a temporary speed modifier. activate validates the
 * cast and stores per-owner state; the level tick then advances projectiles into rings, ages
 * rings, and counts down boosts, while the player tick counts down cooldowns. Owner-keyed maps for
 * projectiles, rings and cooldowns share state across these handlers, and the boost map is keyed
 * by the boosted entity. Visuals travel to clients as LAUNCH, DEPLOY and REMOVE packets, and rings
 * claim temporary light blocks that must be released when they end.
 */
package kr.bravalia.owjuno.ability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.bravalia.owjuno.advancement.ModAdvancements;
import kr.bravalia.owjuno.network.HyperRingVisualPacket;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The static methods marked with SubscribeEvent are registered on the Forge event bus, so ticking
 * and cleanup happen without any instance being created.
 */
@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HyperRingManager {
    /**
     * 280 ticks, which is 14 seconds at 20 ticks per second.
     */
    public static final int COOLDOWN_TICKS = 20 * 14;
    /**
     * 90 ticks, so a deployed ring lasts four and a half seconds.
     */
    public static final int RING_DURATION_TICKS = 20 * 4 + 10;
    public static final int SPEED_DURATION_TICKS = 20 * 3;
    public static final double MAX_RANGE = 16.0;
    /**
     * 1.5 blocks per tick, so a full 16-block shot takes ceil(16 / 1.5) = 11 ticks.
     */
    public static final double PROJECTILE_SPEED = 30.0 / 20.0;
    public static final double RING_RADIUS = 4.0;
    public static final double SPEED_MULTIPLIER = 1.3;

    // 플레이어 오른손 기준 발사 위치를 사용한다.
    private static final double LAUNCH_FORWARD_OFFSET = 0.38;
    private static final double LAUNCH_SIDE_OFFSET = 0.32;
    private static final double LAUNCH_VERTICAL_OFFSET = -0.42;
    /**
     * 0.3, the share of base speed added while boosted.
     */
    private static final double SPEED_BONUS = SPEED_MULTIPLIER - 1.0;
    private static final double RING_LIGHT_OFFSET = 2.75;
    /**
     * One full-brightness light at the ring center and four dimmer ones 2.75 blocks out along the
     * ring's sideways axis and vertical axis.
     */
    private static final RingLightSample[] RING_LIGHT_SAMPLES = {
            new RingLightSample(0.0, 0.0, 15),
            new RingLightSample(RING_LIGHT_OFFSET, 0.0, 12),
            new RingLightSample(-RING_LIGHT_OFFSET, 0.0, 12),
            new RingLightSample(0.0, RING_LIGHT_OFFSET, 12),
            new RingLightSample(0.0, -RING_LIGHT_OFFSET, 12)
    };
    public static final Identifier SPEED_MODIFIER_ID = Identifier.fromNamespaceAndPath("owjuno", "hyper_ring_speed");

    /**
     * Keyed by the caster's UUID, so each player has at most one projectile and one ring at a
     * time.
     */
    private static final Map<UUID, ProjectileState> PROJECTILES = new HashMap<>();
    private static final Map<UUID, RingState> RINGS = new HashMap<>();
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();
    /**
     * Keyed by the boosted entity's UUID, so a repeated boost replaces the entry and restarts its
     * timer.
     */
    private static final Map<UUID, BoostState> BOOSTS = new HashMap<>();

    private HyperRingManager() {
    }

    /**
     * Reports false when the entity has no movement-speed attribute at all.
     */
    public static boolean hasSpeedBoost(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        return speed != null && speed.getModifier(SPEED_MODIFIER_ID) != null;
    }

    /**
     * Gives a flat 1.3 whenever the modifier is present, whatever amount updateSpeedBoostModifier
     * has computed.
     */
    public static double movementMultiplier(LivingEntity entity) {
        return hasSpeedBoost(entity) ? SPEED_MULTIPLIER : 1.0;
    }

    /**
     * Launches only after four checks pass in order: no active pulsar torpedo, a hyper ring device
     * in the offhand, no orbital ray being cast, and no remaining cooldown; each failure sends its
     * own action-bar message and returns.
     */
    public static void activate(ServerPlayer player) {
        UUID ownerId = player.getUUID();
        if (PulsarTorpedoManager.isActive(player)) {
            player.sendSystemMessage(Component.translatable("message.owjuno.pulsar.blocks_ability"), true);
            return;
        }
        if (!ModItems.isHyperRingDevice(player.getOffhandItem())) {
            player.sendSystemMessage(Component.translatable("message.owjuno.hyper_ring_launcher.equip"), true);
            return;
        }
        if (OrbitalRayManager.isCasting(player)) {
            player.sendSystemMessage(Component.translatable("message.owjuno.orbital_ray.casting"), true);
            return;
        }
        // The remaining ticks are rounded up to whole seconds, so 21 ticks shows as 2.
        int cooldown = COOLDOWNS.getOrDefault(ownerId, 0);
        if (cooldown > 0) {
            player.sendSystemMessage(
                    Component.translatable(
                            "message.owjuno.hyper_ring_launcher.cooldown",
                            (int) Math.ceil(cooldown / 20.0)
                    ),
                    true
            );
            return;
        }

        // Clears any earlier projectile or ring from this caster before creating the new one,
        // keeping the one-per-owner rule.
        removeExisting(player);
        Vec3 look = player.getLookAngle().normalize();
        float yaw = player.getYRot();
        Vec3 aimStart = player.getEyePosition();
        Vec3 requestedEnd = aimStart.add(look.scale(MAX_RANGE));
        // The eye ray stops at the first colliding block and ignores fluids, so the ring cannot be
        // placed inside or behind a wall.
        BlockHitResult hit = player.level().clip(new ClipContext(
                aimStart,
                requestedEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // On a hit, the end is pulled 0.08 blocks back along the look direction, leaving the ring
        // just in front of the surface.
        Vec3 end = hit.getType() == HitResult.Type.MISS
                ? requestedEnd
                : hit.getLocation().subtract(look.scale(0.08));
        double bodyYawRadians = Math.toRadians(player.yBodyRot);
        Vec3 bodyLeft = new Vec3(Math.cos(bodyYawRadians), 0.0, Math.sin(bodyYawRadians));
        Vec3 bodyForward = new Vec3(-Math.sin(bodyYawRadians), 0.0, Math.cos(bodyYawRadians));
        // The projectile starts near the right hand, offset from the eyes, while the end point
        // still comes from the eye ray. The side term is negative because bodyLeft points to the
        // player's left.
        Vec3 start = aimStart
                .add(bodyForward.scale(LAUNCH_FORWARD_OFFSET))
                .add(bodyLeft.scale(-LAUNCH_SIDE_OFFSET))
                .add(0.0, LAUNCH_VERTICAL_OFFSET, 0.0);
        // Distance divided by 1.5 blocks per tick, rounded up, and at least 1 so the later
        // progress division never divides by zero; for example, 10 blocks gives ceil(6.67) = 7
        // ticks.
        int travelTicks = Math.max(1, (int) Math.ceil(start.distanceTo(end) / PROJECTILE_SPEED));
        ProjectileState projectile = new ProjectileState(
                player.getId(),
                player.level(),
                start,
                end,
                yaw,
                travelTicks
        );
        // The caster is marked as already touched so the projectile never boosts them a second
        // time; they get their boost on the next lines.
        projectile.touchedEntities.add(ownerId);
        PROJECTILES.put(ownerId, projectile);
        applySpeedBoost(player);  // 시전자는 시전 즉시 가속을 얻는다.
        COOLDOWNS.put(ownerId, COOLDOWN_TICKS);
        // Puts the same 280-tick cooldown on the held item, so the client shows it too.
        player.getCooldowns().addCooldown(player.getOffhandItem(), COOLDOWN_TICKS);

        ModNetwork.sendHyperRingVisual(
                player.level(),
                new HyperRingVisualPacket(
                        player.getId(),
                        HyperRingVisualPacket.Action.LAUNCH,
                        start,
                        end,
                        yaw,
                        travelTicks
                )
        );
        VanillaAbilitySounds.hyperRingLaunch(player.level(), start);
    }

    /**
     * Projectiles tick before rings, so a ring deployed this tick is checked once in the same
     * tick; boosts tick last, so a boost applied this tick loses its first tick right away.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        if (event.level().isClientSide() || !(event.level() instanceof ServerLevel level)) {
            return;
        }

        tickProjectiles(level);
        tickRings(level);
        tickBoosts(level);
    }

    /**
     * Each player's own tick counts the cooldown down by one, and the entry is removed when it
     * reaches its last tick, so a player without an entry is off cooldown.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player().level().isClientSide()) {
            return;
        }

        UUID playerId = event.player().getUUID();
        Integer remaining = COOLDOWNS.get(playerId);
        if (remaining == null) {
            return;
        }
        if (remaining <= 1) {
            COOLDOWNS.remove(playerId);
        } else {
            COOLDOWNS.put(playerId, remaining - 1);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayer(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearPlayer(event.getEntity().getUUID());
    }

    /**
     * Drops state tied to the unloading level; rings release their light claims first, because
     * their blocks would otherwise stay placed.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        RINGS.entrySet().removeIf(entry -> {
            RingState ring = entry.getValue();
            if (ring.level != level) {
                return false;
            }
            removeRingLights(ring);
            return true;
        });
        PROJECTILES.entrySet().removeIf(entry -> entry.getValue().level == level);
        BOOSTS.entrySet().removeIf(entry -> entry.getValue().entity.level() == level);
    }

    /**
     * A projectile turns into a ring once its age reaches travelTicks; the ring takes over the
     * projectile's owner UUID key, and the projectile entry is removed through the iterator so the
     * map is not changed mid-loop.
     */
    private static void tickProjectiles(ServerLevel level) {
        Iterator<Map.Entry<UUID, ProjectileState>> iterator = PROJECTILES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ProjectileState> entry = iterator.next();
            ProjectileState state = entry.getValue();
            if (state.level != level) {
                continue;
            }

            // Age rises before the contact check, so the first tick sweeps progress 0 to
            // 1/travelTicks and the last sweep ends exactly at the end point.
            state.age++;
            checkProjectileContacts(state);
            if (state.age < state.travelTicks) {
                continue;
            }

            Vec3 center = state.end;
            RingState ring = new RingState(state.ownerEntityId, level, center, state.yaw);
            installRingLights(ring);
            RINGS.put(entry.getKey(), ring);
            ModNetwork.sendHyperRingVisual(
                    level,
                    new HyperRingVisualPacket(
                            state.ownerEntityId,
                            HyperRingVisualPacket.Action.DEPLOY,
                            center,
                            center,
                            state.yaw,
                            RING_DURATION_TICKS
                    )
            );
            VanillaAbilitySounds.hyperRingDeploy(level, center);
            iterator.remove();
        }
    }

    /**
     * Sweeps three points of a small triangle from last tick's position to this tick's, and boosts
     * any living entity whose slightly enlarged hitbox meets one of those segments and that was
     * not touched before.
     */
    private static void checkProjectileContacts(ProjectileState state) {
        double previousProgress = Math.max(0.0, (state.age - 1.0) / state.travelTicks);
        double currentProgress = Math.min(1.0, state.age / (double) state.travelTicks);
        Vec3 previousBase = state.start.lerp(state.end, previousProgress);
        Vec3 currentBase = state.start.lerp(state.end, currentProgress);
        double yaw = Math.toRadians(state.yaw);
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        // The triangle shrinks to a single point as progress nears 1; at progress 0.5 smoothStep
        // gives 0.5, so the offsets are halved.
        double previousConvergence = 1.0 - smoothStep(previousProgress);
        double currentConvergence = 1.0 - smoothStep(currentProgress);
        Vec3[] offsets = {
                new Vec3(0.0, 0.34, 0.0),
                right.scale(-0.31).add(0.0, -0.17, 0.0),
                right.scale(0.31).add(0.0, -0.17, 0.0)
        };

        for (Vec3 offset : offsets) {
            Vec3 from = previousBase.add(offset.scale(previousConvergence));
            Vec3 to = currentBase.add(offset.scale(currentConvergence));
            // A coarse box around the segment finds candidates; segmentTouchesBox then does the
            // exact test.
            AABB bounds = new AABB(from, to).inflate(0.28);
            for (LivingEntity entity : state.level.getEntitiesOfClass(LivingEntity.class, bounds, candidate ->
                    candidate.isAlive() && !state.touchedEntities.contains(candidate.getUUID()))) {
                AABB hitbox = entity.getBoundingBox().inflate(0.2);
                if (!segmentTouchesBox(from, to, hitbox)) {
                    continue;
                }
                state.touchedEntities.add(entity.getUUID());
                applySpeedBoost(entity);
                VanillaAbilitySounds.hyperRingCross(state.level, entity.position());
            }
        }
    }

    /**
     * Counts a segment that lies fully inside the box, where clip finds no crossing face, as well
     * as one that crosses it.
     */
    private static boolean segmentTouchesBox(Vec3 from, Vec3 to, AABB box) {
        return box.contains(from) || box.contains(to) || box.clip(from, to).isPresent();
    }

    /**
     * Clamps to 0..1 and eases at both ends: 0.25 gives 0.0625 * 2.5 = 0.15625.
     */
    private static double smoothStep(double value) {
        double clamped = Math.max(0.0, Math.min(1.0, value));
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    /**
     * Removes a ring without the expire sound when its owner is no longer online; otherwise checks
     * crossings, ages it, and expires it after 90 ticks with lights released, a REMOVE packet and
     * a sound.
     */
    private static void tickRings(ServerLevel level) {
        Iterator<Map.Entry<UUID, RingState>> iterator = RINGS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, RingState> entry = iterator.next();
            RingState ring = entry.getValue();
            if (ring.level != level) {
                continue;
            }

            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(entry.getKey());
            if (owner == null) {
                removeRingLights(ring);
                sendRemove(ring);
                iterator.remove();
                continue;
            }

            // Crossings are checked before the age increment, so a ring gets exactly 90 checks.
            checkCrossings(owner, ring);
            ring.age++;

            if (ring.age >= RING_DURATION_TICKS) {
                removeRingLights(ring);
                sendRemove(ring);
                VanillaAbilitySounds.hyperRingExpire(ring.level, ring.center);
                iterator.remove();
            }
        }
    }

    /**
     * Treats the ring as a disk of radius 4 in the vertical plane through its center, facing along
     * the yaw, and tracks each friendly entity's mid-body point between ticks to spot it passing
     * from one side of that plane to the other.
     */
    private static void checkCrossings(ServerPlayer owner, RingState ring) {
        double yaw = Math.toRadians(ring.yaw);
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Vec3 normal = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        // Only entities within a cube of half-width 5 around the center are examined.
        AABB bounds = new AABB(ring.center, ring.center).inflate(RING_RADIUS + 1.0);

        for (LivingEntity entity : ring.level.getEntitiesOfClass(LivingEntity.class, bounds, candidate ->
                candidate.isAlive() && isFriendly(owner, candidate))) {
            Vec3 current = entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0);
            Vec3 previous = ring.previousPositions.put(entity.getUUID(), current);
            // The first time an entity is seen there is nothing to compare against, so only its
            // position is recorded.
            if (previous == null) {
                continue;
            }

            double previousSide = previous.subtract(ring.center).dot(normal);
            double currentSide = current.subtract(ring.center).dot(normal);
            // A positive product means both points lie on the same side; a near-zero difference
            // skips entities that barely moved, which also keeps the next division away from zero.
            if (previousSide * currentSide > 0.0 || Math.abs(previousSide - currentSide) < 1.0e-5) {
                continue;
            }

            // Linear interpolation of where the path meets the plane: sides 0.6 and -0.2 give 0.6
            // / 0.8 = 0.75 of the way from previous to current.
            double fraction = previousSide / (previousSide - currentSide);
            Vec3 crossing = previous.lerp(current, fraction).subtract(ring.center);
            double horizontal = crossing.dot(right);
            double vertical = crossing.y;
            // The crossing point, measured along the sideways axis and vertically from the center,
            // must lie within 4 blocks of it.
            if (horizontal * horizontal + vertical * vertical <= RING_RADIUS * RING_RADIUS) {
                applySpeedBoost(entity);
                VanillaAbilitySounds.hyperRingCross(ring.level, current);
            }
        }
    }

    /**
     * Friendly means the owner, an entity on the same non-null team, or a tamed animal the owner
     * owns.
     */
    private static boolean isFriendly(ServerPlayer owner, LivingEntity entity) {
        if (entity == owner) {
            return true;
        }
        if (owner.getTeam() != null && owner.getTeam() == entity.getTeam()) {
            return true;
        }
        return entity instanceof TamableAnimal animal && animal.isOwnedBy(owner);
    }

    /**
     * A boost is recorded, and the advancement awarded, only when the entity has a movement-speed
     * attribute.
     */
    private static void applySpeedBoost(LivingEntity entity) {
        if (!updateSpeedBoostModifier(entity)) {
            return;
        }
        BOOSTS.put(entity.getUUID(), new BoostState(entity, SPEED_DURATION_TICKS));
        if (entity instanceof ServerPlayer player) {
            ModAdvancements.award(player, ModAdvancements.HYPER_RING_BOOST);
        }
    }

    /**
     * Sizes the modifier so that it adds 0.3 times the base speed on top of whatever other
     * modifiers give. The speed without this modifier is recovered by dividing it back out; then,
     * with base 0.1 and another effect giving 0.2, the amount is 0.1 * 0.3 / 0.2 = 0.15, and 0.2 *
     * 1.15 = 0.23.
     */
    private static boolean updateSpeedBoostModifier(LivingEntity entity) {
        AttributeInstance speed = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) {
            return false;
        }
        AttributeModifier currentModifier = speed.getModifier(SPEED_MODIFIER_ID);
        double currentSpeed = speed.getValue();
        // Skips the division when the stored amount is about -1, where 1 + amount would be near
        // zero.
        if (currentModifier != null && currentModifier.amount() > -0.999999) {
            currentSpeed /= 1.0 + currentModifier.amount();
        }
        double baseSpeed = speed.getBaseValue();
        double modifierAmount = currentSpeed > 1.0e-8
                ? baseSpeed * SPEED_BONUS / currentSpeed
                : SPEED_BONUS;
        // An amount already within 1e-8 is left alone, and the call still counts as a success.
        if (currentModifier != null && Math.abs(currentModifier.amount() - modifierAmount) < 1.0e-8) {
            return true;
        }
        speed.removeModifier(SPEED_MODIFIER_ID);
        speed.addTransientModifier(new AttributeModifier(
                SPEED_MODIFIER_ID,
                modifierAmount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
        return true;
    }

    /**
     * Keeps recomputing the modifier while the timer runs, so it follows changes in other speed
     * modifiers, and strips it when the timer ends or the entity dies.
     */
    private static void tickBoosts(ServerLevel level) {
        Iterator<Map.Entry<UUID, BoostState>> iterator = BOOSTS.entrySet().iterator();
        while (iterator.hasNext()) {
            BoostState state = iterator.next().getValue();
            if (state.entity.level() != level) {
                continue;
            }
            state.remainingTicks--;
            if (state.remainingTicks <= 0 || !state.entity.isAlive()) {
                AttributeInstance speed = state.entity.getAttribute(Attributes.MOVEMENT_SPEED);
                if (speed != null) {
                    speed.removeModifier(SPEED_MODIFIER_ID);
                }
                iterator.remove();
            } else {
                updateSpeedBoostModifier(state.entity);
            }
        }
    }

    /**
     * Removes the projectile without a packet, while a removed ring gets its lights released, a
     * REMOVE packet and the expire sound.
     */
    private static void removeExisting(ServerPlayer player) {
        UUID id = player.getUUID();
        PROJECTILES.remove(id);
        RingState oldRing = RINGS.remove(id);
        if (oldRing != null) {
            removeRingLights(oldRing);
            sendRemove(oldRing);
            VanillaAbilitySounds.hyperRingExpire(oldRing.level, oldRing.center);
        }
    }

    /**
     * Sends 0 as the duration because the packet only ends the ring.
     */
    private static void sendRemove(RingState ring) {
        ModNetwork.sendHyperRingVisual(
                ring.level,
                new HyperRingVisualPacket(
                        ring.ownerEntityId,
                        HyperRingVisualPacket.Action.REMOVE,
                        ring.center,
                        ring.center,
                        ring.yaw,
                        0
                )
        );
    }

    /**
     * Used on logout and dimension change; it also resets the cooldown, but any speed boost is
     * left for tickBoosts to end.
     */
    private static void clearPlayer(UUID playerId) {
        PROJECTILES.remove(playerId);
        RingState ring = RINGS.remove(playerId);
        if (ring != null) {
            removeRingLights(ring);
            sendRemove(ring);
        }
        COOLDOWNS.remove(playerId);
    }

    /**
     * Works out which block each light sample falls in, then asks for a temporary light at each
     * one.
     */
    private static void installRingLights(RingState ring) {
        double yaw = Math.toRadians(ring.yaw);
        Vec3 right = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
        Map<BlockPos, Integer> desired = new HashMap<>();
        for (RingLightSample sample : RING_LIGHT_SAMPLES) {
            Vec3 position = ring.center
                    .add(right.scale(sample.horizontalOffset))
                    .add(0.0, sample.verticalOffset, 0.0);
            // When two samples land in the same block, the brighter level is kept.
            desired.merge(BlockPos.containing(position), sample.lightLevel, Math::max);
        }

        for (Map.Entry<BlockPos, Integer> entry : desired.entrySet()) {
            // Only positions whose claim succeeds are remembered, so removeRingLights releases
            // exactly what this ring claimed.
            if (OrbitalRayManager.claimTemporaryLight(ring.level, entry.getKey(), ring.lightClaimId, entry.getValue())) {
                ring.lightPositions.put(entry.getKey().immutable(), entry.getValue());
            }
        }
    }

    private static void removeRingLights(RingState ring) {
        for (BlockPos pos : ring.lightPositions.keySet()) {
            OrbitalRayManager.releaseTemporaryLight(ring.level, pos, ring.lightClaimId);
        }
        ring.lightPositions.clear();
    }

    /**
     * Flight state for one projectile, fixed at launch except for its age and the touched set.
     */
    private static final class ProjectileState {
        private final int ownerEntityId;
        private final ServerLevel level;
        private final Vec3 start;
        private final Vec3 end;
        private final float yaw;
        private final int travelTicks;
        /**
         * UUIDs already boosted by this projectile, which keeps each entity to one boost per shot.
         */
        private final Set<UUID> touchedEntities = new HashSet<>();
        private int age;

        private ProjectileState(
                int ownerEntityId,
                ServerLevel level,
                Vec3 start,
                Vec3 end,
                float yaw,
                int travelTicks
        ) {
            this.ownerEntityId = ownerEntityId;
            this.level = level;
            this.start = start;
            this.end = end;
            this.yaw = yaw;
            this.travelTicks = travelTicks;
        }
    }

    /**
     * State of one deployed ring; center and yaw define the disk that checkCrossings tests
     * against.
     */
    private static final class RingState {
        private final int ownerEntityId;
        private final ServerLevel level;
        private final Vec3 center;
        private final float yaw;
        /**
         * A fresh random id per ring, so its light claims are told apart from those of other
         * rings.
         */
        private final UUID lightClaimId = UUID.randomUUID();
        /**
         * Claimed light positions and their levels, emptied once they are released.
         */
        private final Map<BlockPos, Integer> lightPositions = new HashMap<>();
        /**
         * Last mid-body position of each friendly entity seen near the ring, used to detect a
         * crossing on the next tick.
         */
        private final Map<UUID, Vec3> previousPositions = new HashMap<>();
        private int age;

        private RingState(int ownerEntityId, ServerLevel level, Vec3 center, float yaw) {
            this.ownerEntityId = ownerEntityId;
            this.level = level;
            this.center = center;
            this.yaw = yaw;
        }
    }

    /**
     * Remaining ticks of one entity's boost; it starts at 60 and is reset whenever the entity is
     * boosted again.
     */
    private static final class BoostState {
        private final LivingEntity entity;
        private int remainingTicks;

        private BoostState(LivingEntity entity, int remainingTicks) {
            this.entity = entity;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * One light point, given as offsets along the ring's sideways axis and vertical axis from the
     * center, with its light level.
     */
    private record RingLightSample(double horizontalOffset, double verticalOffset, int lightLevel) {
    }
}
