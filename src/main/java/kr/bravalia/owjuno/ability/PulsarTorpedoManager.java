/*
 * Runs the server side of a chest-worn lock-on ability. A toggle starts a deploy phase, then a
 * timed locking phase. During locking, targets proposed by the client are rechecked every tick and
 * build up lock progress. The phase ends by launching homing projectiles at fully locked targets,
 * or by cancelling without firing. Player ticks drive the phases and the cooldown countdown, and
 * level ticks move projectiles and resolve hits. All shared state sits in four static collections
 * that are purged on logout, dimension change and respawn.
 */
package kr.bravalia.owjuno.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.bravalia.owjuno.advancement.ModAdvancements;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.network.PulsarStatePacket;
import kr.bravalia.owjuno.network.PulsarVisualPacket;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PulsarTorpedoManager {
    /**
     * Durations are in ticks; the cooldown message divides by 20, so 200 ticks shows as 10
     * seconds.
     */
    public static final int DEPLOY_TICKS = 15;
    public static final int LOCK_MODE_TICKS = 80;
    public static final int LOCK_TICKS_PER_TARGET = 10;
    public static final int RETURN_TICKS = 15;
    public static final int SHORT_COOLDOWN_TICKS = 40;
    public static final int NORMAL_COOLDOWN_TICKS = 200;
    /**
     * Caps both the candidates accepted from one client update and the lock entries tracked at
     * once.
     */
    public static final int MAX_TARGETS = 12;
    /**
     * Compared against squared distance, so the real limit is 1600.
     */
    public static final double MAX_RANGE = 40.0D;
    public static final double PROJECTILE_SPEED = 1.0D;
    /**
     * Projectiles live exactly as long as the locking window, 80 ticks, which gives at most 80
     * one-block steps.
     */
    public static final int PROJECTILE_LIFETIME_TICKS = LOCK_MODE_TICKS;
    public static final float DAMAGE = 20.0F;
    public static final float HEALING = 10.0F;

    /**
     * Holds one session per player while the ability is deploying or locking; a player has an
     * entry here exactly while isActive returns true.
     */
    private static final Map<UUID, LockState> ACTIVE = new HashMap<>();
    /**
     * Remaining cooldown ticks per player; the entry is removed once it counts down to zero.
     */
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();
    /**
     * One list shared by every level; tickProjectiles skips entries whose level is not the one
     * being ticked.
     */
    private static final List<ProjectileState> PROJECTILES = new ArrayList<>();
    /**
     * One entry per fire call; it only tracks distinct hits for the five-target advancement.
     */
    private static final Map<UUID, VolleyState> VOLLEYS = new HashMap<>();

    private PulsarTorpedoManager() {
    }

    public static boolean isActive(Player player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    /**
     * Pressing while active cancels through finishWithoutFiring, which fires nothing. A new
     * session needs the chest device and no cooldown.
     */
    public static void toggle(ServerPlayer player) {
        LockState active = ACTIVE.get(player.getUUID());
        if (active != null) {
            finishWithoutFiring(player, active);
            return;
        }
        if (!isWearingDevice(player)) {
            player.sendSystemMessage(Component.translatable("message.owjuno.pulsar.equip"), true);
            return;
        }
        int cooldown = COOLDOWNS.getOrDefault(player.getUUID(), 0);
        if (cooldown > 0) {
            // Seconds round up, so 23 remaining ticks show as ceil(1.15) = 2.
            player.sendSystemMessage(Component.translatable("message.owjuno.pulsar.cooldown", (int) Math.ceil(cooldown / 20.0D)), true);
            return;
        }
        LockState state = new LockState(player.level());
        ACTIVE.put(player.getUUID(), state);
        ModNetwork.sendPulsarVisual(state.level, new PulsarVisualPacket(PulsarVisualPacket.Action.DEPLOY, player.getId(), -1, -1, false, player.position()));
        VanillaAbilitySounds.pulsarDeploy(state.level, player);
        sync(player, state);
    }

    /**
     * Fires early on request, but only during locking. With no completed locks it does nothing and
     * the session keeps locking.
     */
    public static void fireCompleted(ServerPlayer player) {
        LockState state = ACTIVE.get(player.getUUID());
        if (state == null || state.phase != PulsarStatePacket.Phase.LOCKING) {
            return;
        }
        List<TargetLock> completed = completedTargets(state);
        if (!completed.isEmpty()) {
            fire(player, state, completed);
        }
    }

    /**
     * Replaces the whole candidate set. Each id is checked on the server, ids that fail are
     * skipped without using a slot, and the first MAX_TARGETS that pass are kept in the client's
     * order.
     */
    public static void updateCandidates(ServerPlayer player, List<Integer> entityIds) {
        LockState state = ACTIVE.get(player.getUUID());
        if (state == null || state.phase != PulsarStatePacket.Phase.LOCKING) {
            return;
        }

        state.clientCandidates.clear();
        int accepted = 0;
        for (int entityId : entityIds) {
            if (accepted >= MAX_TARGETS) {
                break;
            }
            Entity entity = player.level().getEntity(entityId);
            if (!(entity instanceof LivingEntity living) || !isValidTarget(player, living)) {
                continue;
            }
            state.clientCandidates.add(entityId);
            accepted++;
        }
        // Stamps the session age so tickLocks can ignore a list that has not been refreshed
        // recently.
        state.candidateUpdateTick = state.age;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player().level().isClientSide() || !(event.player() instanceof ServerPlayer player)) {
            return;
        }
        // Runs before the session lookup so cooldowns keep counting while the ability is idle.
        tickCooldown(player);
        LockState state = ACTIVE.get(player.getUUID());
        if (state == null) {
            return;
        }
        // Death, removing the chest item or a change of level cancels the session with the usual
        // cancel cooldown.
        if (!player.isAlive() || !isWearingDevice(player) || state.level != player.level()) {
            finishWithoutFiring(player, state);
            return;
        }

        // Age becomes 1 on the first tick, so deploying lasts 15 ticks. Age is reset to 0 on
        // entering locking, so candidate staleness is measured from the start of locking.
        state.age++;
        if (state.phase == PulsarStatePacket.Phase.DEPLOYING) {
            if (state.age >= DEPLOY_TICKS) {
                state.phase = PulsarStatePacket.Phase.LOCKING;
                state.age = 0;
                state.remainingTicks = LOCK_MODE_TICKS;
            }
            sync(player, state);
            return;
        }

        if (state.phase != PulsarStatePacket.Phase.LOCKING) {
            return;
        }

        tickLocks(player, state);
        // Decremented after tickLocks, so locking runs 80 lock ticks before the automatic fire or
        // cancel.
        state.remainingTicks--;
        if (state.remainingTicks <= 0) {
            List<TargetLock> completed = completedTargets(state);
            if (completed.isEmpty()) {
                finishWithoutFiring(player, state);
            } else {
                fire(player, state, completed);
            }
            return;
        }
        // Only reached while locking continues; both ending paths send their own RETURNING state
        // through beginReturn.
        sync(player, state);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        // Runs once per server level each tick, so every projectile advances once per tick through
        // the level it was fired in.
        if (!event.level().isClientSide() && event.level() instanceof ServerLevel level) {
            tickProjectiles(level);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The three player events also drop the cooldown, projectiles and volleys owned by that
        // player.
        clearPlayer(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearPlayer(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clearPlayer(event.getEntity());
    }

    /**
     * Lock progress only grows for targets that are valid on consecutive ticks; a target that
     * drops out for one tick loses its entry and starts again from zero.
     */
    private static void tickLocks(ServerPlayer player, LockState state) {
        int newlyCompleted = 0;
        Set<Integer> validNow = new HashSet<>();
        // 클라이언트 후보 목록이 오래되었으면 무시한다.
        if (state.age - state.candidateUpdateTick <= 2) {
            for (int entityId : state.clientCandidates) {
                Entity entity = player.level().getEntity(entityId);
                if (entity instanceof LivingEntity living && isValidTarget(player, living)) {
                    validNow.add(entityId);
                }
            }
        }

        // Removes locks whose entity is not valid this tick, whether it is out of range, out of
        // view, blocked or dead.
        state.targets.entrySet().removeIf(entry -> !validNow.contains(entry.getKey()));

        for (int entityId : validNow) {
            if (state.targets.size() >= MAX_TARGETS && !state.targets.containsKey(entityId)) {
                break;
            }
            // The cast holds because validNow only contains ids that resolved to a LivingEntity
            // earlier in this same tick.
            LivingEntity target = (LivingEntity) player.level().getEntity(entityId);
            if (target == null) {
                continue;
            }
            // Friendliness is decided once, when the lock is created, and stays the same for that
            // lock.
            TargetLock lock = state.targets.computeIfAbsent(entityId, ignored -> new TargetLock(entityId, isFriendly(player, target)));
            // Progress stops at LOCK_TICKS_PER_TARGET, so each lock counts as completed only on
            // the tick it reaches 10.
            if (lock.progressTicks < LOCK_TICKS_PER_TARGET) {
                lock.progressTicks++;
                if (lock.progressTicks >= LOCK_TICKS_PER_TARGET) {
                    state.everLockedTarget = true;
                    newlyCompleted++;
                }
            }
        }
        if (newlyCompleted > 0) {
            // The count keeps growing over the whole session and does not drop when a completed
            // lock is later removed; it is passed to the lock sound.
            state.completedLockCount += newlyCompleted;
            VanillaAbilitySounds.pulsarLock(state.level, player, state.completedLockCount);
        }
    }

    private static boolean isValidTarget(ServerPlayer player, LivingEntity target) {
        // The range test is squared: 40 blocks becomes a limit of 1600.
        if (target == player || !target.isAlive() || target.isSpectator() || target.distanceToSqr(player) > MAX_RANGE * MAX_RANGE) {
            return false;
        }
        if (!isSupportedTarget(player, target)) {
            return false;
        }
        Vec3 eye = player.getEyePosition();
        // Aims at 55% of the target's height rather than its feet.
        Vec3 center = target.position().add(0.0D, target.getBbHeight() * 0.55D, 0.0D);
        Vec3 direction = center.subtract(eye);
        // A direction of near-zero length cannot be normalized, so a target sitting at the eye
        // position is rejected.
        if (direction.lengthSqr() < 1.0E-6D) {
            return false;
        }
        // 0.2588 is cos 75°, so the target must lie within 75 degrees of the look direction.
        if (player.getLookAngle().normalize().dot(direction.normalize()) < 0.2588D) {
            return false;
        }
        // Line of sight counts only colliding blocks and ignores fluids; any block hit before the
        // aim point rejects the target.
        BlockHitResult hit = player.level().clip(new ClipContext(eye, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS;
    }

    private static boolean isSupportedTarget(ServerPlayer player, LivingEntity target) {
        // 갑옷 받침대는 LivingEntity지만 유도 대상에서 제외한다.
        return !(target instanceof ArmorStand);
    }

    private static boolean isFriendly(ServerPlayer player, LivingEntity target) {
        // Friendly means on an allied team, or a tamed animal owned by this player. Friendly locks
        // heal instead of damaging.
        return player.isAlliedTo(target) || target instanceof TamableAnimal tame && tame.isOwnedBy(player);
    }

    /**
     * Follows the insertion order of the LinkedHashMap, so launchers alternate in the order the
     * locks were first created.
     */
    private static List<TargetLock> completedTargets(LockState state) {
        List<TargetLock> completed = new ArrayList<>();
        for (TargetLock lock : state.targets.values()) {
            if (lock.progressTicks >= LOCK_TICKS_PER_TARGET) {
                completed.add(lock);
            }
        }
        return completed;
    }

    private static void fire(ServerPlayer player, LockState state, List<TargetLock> completed) {
        UUID volleyId = UUID.randomUUID();
        // The volley expires 100 ticks from now, 20 ticks after any of its projectiles can still
        // be alive.
        VOLLEYS.put(volleyId, new VolleyState(player.getUUID(), state.level, state.level.getGameTime() + PROJECTILE_LIFETIME_TICKS + 20L));
        int launcher = 0;
        int launched = 0;
        for (TargetLock lock : completed) {
            Entity entity = player.level().getEntity(lock.entityId);
            // Targets that died or left between lock and fire are skipped and do not use a
            // launcher slot.
            if (!(entity instanceof LivingEntity target) || !target.isAlive()) {
                continue;
            }
            Vec3 start = launcherPosition(player, launcher);
            PROJECTILES.add(new ProjectileState(player.getUUID(), volleyId, state.level, target.getUUID(), start, lock.friendly));
            ModNetwork.sendPulsarVisual(state.level, new PulsarVisualPacket(PulsarVisualPacket.Action.FIRE, player.getId(), target.getId(), launcher, lock.friendly, start));
            // Switches launcher between 0 and 1, so shots alternate between the left and right
            // side positions.
            launcher = 1 - launcher;
            launched++;
        }
        if (launched > 0) {
            VanillaAbilitySounds.pulsarLaunch(state.level, player);
        } else {
            // An empty volley is dropped at once, but the normal cooldown below still applies.
            VOLLEYS.remove(volleyId);
        }
        beginReturn(player, state, NORMAL_COOLDOWN_TICKS);
    }

    private static void finishWithoutFiring(ServerPlayer player, LockState state) {
        // Example: cancelling after any lock ever completed costs 200 ticks; cancelling without
        // one costs 40.
        int cooldown = state.everLockedTarget ? NORMAL_COOLDOWN_TICKS : SHORT_COOLDOWN_TICKS;
        beginReturn(player, state, cooldown);
    }

    private static void beginReturn(ServerPlayer player, LockState state, int cooldown) {
        // Removed from ACTIVE first, so the session ends on the server. The returning phase exists
        // only in the packets sent to clients.
        ACTIVE.remove(player.getUUID());
        COOLDOWNS.put(player.getUUID(), cooldown);
        // Also puts an item cooldown on the worn chest item for the same number of ticks.
        player.getCooldowns().addCooldown(player.getItemBySlot(EquipmentSlot.CHEST), cooldown);
        ModNetwork.sendPulsarVisual(state.level, new PulsarVisualPacket(PulsarVisualPacket.Action.RETURN, player.getId(), -1, -1, false, player.position()));
        ModNetwork.sendPulsarState(player, new PulsarStatePacket(PulsarStatePacket.Phase.RETURNING, RETURN_TICKS, cooldown, state.everLockedTarget, List.of()));
    }

    private static void tickProjectiles(ServerLevel level) {
        // Only volleys of the level being ticked expire here; other levels expire theirs on their
        // own tick.
        VOLLEYS.entrySet().removeIf(entry -> entry.getValue().level == level && entry.getValue().expiresAt < level.getGameTime());
        Iterator<ProjectileState> iterator = PROJECTILES.iterator();
        while (iterator.hasNext()) {
            ProjectileState projectile = iterator.next();
            if (projectile.level != level) {
                continue;
            }
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(projectile.ownerId);
            Entity entity = level.getEntity(projectile.targetId);
            // Short-circuiting means age only increases for a projectile that still has an owner
            // online and a live target. After 80 increments the next check removes it.
            if (owner == null || !(entity instanceof LivingEntity target) || !target.isAlive() || projectile.age++ >= PROJECTILE_LIFETIME_TICKS) {
                iterator.remove();
                continue;
            }
            Vec3 targetPoint = target.position().add(0.0D, target.getBbHeight() * 0.55D, 0.0D);
            Vec3 offset = targetPoint.subtract(projectile.position);
            double distance = offset.length();
            // Counts as a hit when the next step would reach the target. Example: width 0.6 gives
            // a hit radius of 1.0 + 0.3 = 1.3 blocks.
            if (distance <= PROJECTILE_SPEED + target.getBbWidth() * 0.5D) {
                applyImpact(owner, target, projectile.friendly, projectile.volleyId);
                iterator.remove();
                continue;
            }
            Vec3 next = projectile.position.add(offset.normalize().scale(PROJECTILE_SPEED));
            // A block between the current and next position removes the projectile with no impact,
            // visual or sound.
            BlockHitResult blockHit = level.clip(new ClipContext(projectile.position, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
            if (blockHit.getType() != HitResult.Type.MISS) {
                iterator.remove();
                continue;
            }
            projectile.position = next;
        }
    }

    private static void applyImpact(ServerPlayer owner, LivingEntity target, boolean friendly, UUID volleyId) {
        // The impact effect is placed at 50% of the target's height, while aiming uses 55%.
        Vec3 impactPosition = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        if (friendly) {
            target.heal(HEALING);
        } else {
            // Damage is credited to the owner as a player attack, while healing has no source.
            target.hurt(owner.level().damageSources().playerAttack(owner), DAMAGE);
        }
        ModNetwork.sendPulsarVisual(owner.level(), new PulsarVisualPacket(PulsarVisualPacket.Action.IMPACT, owner.getId(), target.getId(), -1, friendly, impactPosition));
        VanillaAbilitySounds.pulsarImpact(owner.level(), impactPosition, friendly);
        recordVolleyHit(owner, target, volleyId);
    }

    private static void recordVolleyHit(ServerPlayer owner, LivingEntity target, UUID volleyId) {
        VolleyState volley = VOLLEYS.get(volleyId);
        // Ignores expired volleys and repeat hits on the same target, since the set add returns
        // false for a duplicate UUID.
        if (volley == null || !volley.ownerId.equals(owner.getUUID()) || !volley.hitTargets.add(target.getUUID())) {
            return;
        }
        // The volley is removed after the award, so each volley can grant it only once.
        if (volley.hitTargets.size() >= 5) {
            ModAdvancements.award(owner, ModAdvancements.PULSAR_FIVE_TARGETS);
            VOLLEYS.remove(volleyId);
        }
    }

    private static Vec3 launcherPosition(ServerPlayer player, int launcher) {
        Vec3 look = player.getLookAngle().normalize();
        // Right is look × up. Launcher 0 sits 0.72 blocks to one side and launcher 1 the same
        // distance to the other, slightly forward and below the eyes.
        Vec3 right = look.cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize();
        double side = launcher == 0 ? -0.72D : 0.72D;
        return player.getEyePosition().add(right.scale(side)).add(look.scale(0.18D)).add(0.0D, -0.08D, 0.0D);
    }

    private static boolean isWearingDevice(ServerPlayer player) {
        return ModItems.isPulsarGlideBooster(player.getItemBySlot(EquipmentSlot.CHEST));
    }

    private static void tickCooldown(ServerPlayer player) {
        Integer cooldown = COOLDOWNS.get(player.getUUID());
        if (cooldown == null) {
            return;
        }
        // The last tick removes the entry and sends an idle state with zero cooldown.
        if (cooldown <= 1) {
            COOLDOWNS.remove(player.getUUID());
            syncIdle(player, 0);
        } else {
            COOLDOWNS.put(player.getUUID(), cooldown - 1);
            // Tests the value before the decrement, so a stored 200 sends 199 and a stored 195
            // sends 194, which is one update every 5 ticks.
            if (cooldown % 5 == 0) {
                syncIdle(player, cooldown - 1);
            }
        }
    }

    private static void sync(ServerPlayer player, LockState state) {
        List<PulsarStatePacket.Target> targets = new ArrayList<>();
        for (TargetLock lock : state.targets.values()) {
            // Sends each lock's progress along with a completed flag worked out with the same
            // threshold as completedTargets.
            targets.add(new PulsarStatePacket.Target(lock.entityId, lock.progressTicks, lock.progressTicks >= LOCK_TICKS_PER_TARGET, lock.friendly));
        }
        ModNetwork.sendPulsarState(player, new PulsarStatePacket(state.phase, state.remainingTicks, COOLDOWNS.getOrDefault(player.getUUID(), 0), state.everLockedTarget, targets));
    }

    private static void syncIdle(ServerPlayer player, int cooldown) {
        ModNetwork.sendPulsarState(player, new PulsarStatePacket(PulsarStatePacket.Phase.IDLE, 0, cooldown, false, List.of()));
    }

    private static void clearPlayer(Entity entity) {
        UUID playerId = entity.getUUID();
        LockState state = ACTIVE.remove(playerId);
        // The CLEAR visual goes out only if a session was actually active.
        if (state != null && entity instanceof ServerPlayer player) {
            ModNetwork.sendPulsarVisual(state.level, new PulsarVisualPacket(PulsarVisualPacket.Action.CLEAR, player.getId(), -1, -1, false, player.position()));
        }
        COOLDOWNS.remove(playerId);
        // Removes this player's projectiles and volleys from every level, not only the current
        // one.
        PROJECTILES.removeIf(projectile -> projectile.ownerId.equals(playerId));
        VOLLEYS.entrySet().removeIf(entry -> entry.getValue().ownerId.equals(playerId));
    }

    /**
     * Mutable per-session data, created on toggle and discarded by beginReturn or clearPlayer.
     */
    private static final class LockState {
        private final ServerLevel level;
        private final Map<Integer, TargetLock> targets = new LinkedHashMap<>();
        private final Set<Integer> clientCandidates = new HashSet<>();
        private PulsarStatePacket.Phase phase = PulsarStatePacket.Phase.DEPLOYING;
        private int age;
        private int remainingTicks = LOCK_MODE_TICKS;
        /**
         * Starts far in the past, so the candidate list counts as stale until the first client
         * update.
         */
        private int candidateUpdateTick = -100;
        private int completedLockCount;
        private boolean everLockedTarget;

        private LockState(ServerLevel level) {
            this.level = level;
        }
    }

    /**
     * Lock progress for one entity; progressTicks runs from 0 up to LOCK_TICKS_PER_TARGET.
     */
    private static final class TargetLock {
        private final int entityId;
        private final boolean friendly;
        private int progressTicks;

        private TargetLock(int entityId, boolean friendly) {
            this.entityId = entityId;
            this.friendly = friendly;
        }
    }

    /**
     * A projectile simulated only on the server: a position stepped each level tick toward its
     * target, not a world entity.
     */
    private static final class ProjectileState {
        private final UUID ownerId;
        private final UUID volleyId;
        private final ServerLevel level;
        private final UUID targetId;
        private final boolean friendly;
        private Vec3 position;
        private int age;

        private ProjectileState(UUID ownerId, UUID volleyId, ServerLevel level, UUID targetId, Vec3 position, boolean friendly) {
            this.ownerId = ownerId;
            this.volleyId = volleyId;
            this.level = level;
            this.targetId = targetId;
            this.position = position;
            this.friendly = friendly;
        }
    }

    /**
     * Tracks the distinct targets hit by one fire call until it expires or reaches five hits.
     */
    private static final class VolleyState {
        private final UUID ownerId;
        private final ServerLevel level;
        private final long expiresAt;
        private final Set<UUID> hitTargets = new HashSet<>();

        private VolleyState(UUID ownerId, ServerLevel level, long expiresAt) {
            this.ownerId = ownerId;
            this.level = level;
            this.expiresAt = expiresAt;
        }
    }
}
