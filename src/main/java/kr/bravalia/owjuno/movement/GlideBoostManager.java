/*
 * Runs a timed, toggleable glide for server players wearing a glide booster chest item, keeping
 * per-player state in static collections keyed by UUID. toggle starts or ends a glide, updateInput
 * and tryJump feed client steering and a jump into the running state, and the per-tick handler
 * counts down cooldowns, asks GlideBoostPhysics for the next velocity and ends the glide when
 * conditions fail or time runs out. Starting a glide also marks the player as needing to land
 * before OverbootsJumpManager allows a double jump, and that mark is lifted only on a tick where
 * no glide runs and the player is on the ground. Logout, respawn and dimension change wipe all
 * three collections for the player.
 */
package kr.bravalia.owjuno.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.bravalia.owjuno.ability.HyperRingManager;
import kr.bravalia.owjuno.advancement.ModAdvancements;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GlideBoostManager {
    /**
     * 80 ticks is four seconds at the 20 ticks per second the cooldown message assumes; a glide
     * ends on the tick its age reaches this value.
     */
    public static final int DURATION_TICKS = 80;
    /**
     * Applied only when stop is called with startCooldown, and also set as the vanilla item
     * cooldown of whatever sits in the chest slot.
     */
    public static final int COOLDOWN_TICKS = 120;

    /**
     * Number of ticks after a glide jump during which the physics keeps upward vertical speed
     * instead of flattening it to zero.
     */
    private static final int JUMP_RISE_TICKS = 8;
    /**
     * An entry here is what isActive reports and what every other method checks to decide whether
     * a glide is running.
     */
    private static final Map<UUID, GlideState> ACTIVE = new HashMap<>();
    /**
     * Remaining cooldown ticks; entries are removed rather than kept at zero once they run out.
     */
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();
    // Players who have to touch the ground after starting a glide before double jumping again.
    private static final Set<UUID> GROUND_RESET_REQUIRED = new HashSet<>();

    private GlideBoostManager() {
    }

    public static boolean isActive(Player player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    public static boolean requiresGroundReset(Player player) {
        return GROUND_RESET_REQUIRED.contains(player.getUUID());
    }

    /**
     * Calling this while gliding ends the glide with cooldown and a message; otherwise the checks
     * run in order creative flight, cooldown, then equipment and surroundings, and the first
     * failing one sends its message and aborts.
     */
    public static void toggle(ServerPlayer player) {
        UUID id = player.getUUID();
        if (ACTIVE.containsKey(id)) {
            stop(player, true, true);
            return;
        }

        if (player.isCreative() && player.getAbilities().flying) {
            player.sendSystemMessage(Component.translatable("message.owjuno.glide_booster.creative_flying"), true);
            return;
        }

        int cooldown = COOLDOWNS.getOrDefault(id, 0);
        if (cooldown > 0) {
            // Rounds up so a partial second still shows, e.g. 21 ticks gives 1.05 and displays 2
            // seconds, and the last tick shows 1 rather than 0.
            int seconds = Mth.ceil(cooldown / 20.0F);
            player.sendSystemMessage(Component.translatable("message.owjuno.glide_booster.cooldown", seconds), true);
            return;
        }

        if (!canStart(player)) {
            player.sendSystemMessage(Component.translatable("message.owjuno.glide_booster.equip"), true);
            return;
        }

        GlideState state = new GlideState();
        state.yaw = player.getYRot();
        // The glide jump is granted only if the glide starts on the ground with the overboots on;
        // starting in mid-air gives no jump.
        state.jumpAvailable = player.onGround() && hasMartianOverboots(player);
        ACTIVE.put(id, state);
        ModAdvancements.award(player, ModAdvancements.USE_GLIDE_BOOSTER);
        // Set on every start, so a double jump stays blocked until the player lands after the
        // glide ends, even if the glide began on the ground.
        GROUND_RESET_REQUIRED.add(id);
        player.fallDistance = 0.0F;
        // The impulse uses the yaw captured above, so the first push goes where the player faced
        // when toggling.
        player.setDeltaMovement(GlideBoostPhysics.applyInitialImpulse(
                player.getDeltaMovement(),
                state.yaw,
                HyperRingManager.movementMultiplier(player)
        ));
        // Flags the new velocity so it is sent to the client.
        player.hurtMarked = true;
        VanillaAbilitySounds.glideStart(player.level(), player);
        ModNetwork.sendGlideBoostState(
                player,
                true,
                DURATION_TICKS,
                0,
                state.jumpAvailable
        );
        player.sendSystemMessage(Component.translatable("message.owjuno.glide_booster.start"), true);
    }

    /**
     * Input is ignored when no glide runs or any value is NaN or infinite; forward and left are
     * clamped to -1..1 here and again in the physics, while yaw is stored as given.
     */
    public static void updateInput(ServerPlayer player, float forward, float left, float yaw) {
        GlideState state = ACTIVE.get(player.getUUID());
        if (state == null || !Float.isFinite(forward) || !Float.isFinite(left) || !Float.isFinite(yaw)) {
            return;
        }

        state.forward = Mth.clamp(forward, -1.0F, 1.0F);
        state.left = Mth.clamp(left, -1.0F, 1.0F);
        state.yaw = yaw;
    }

    /**
     * One jump per glide: jumpAvailable is cleared here and never set back, and the overboots must
     * still be worn at the moment of the jump.
     */
    public static void tryJump(ServerPlayer player) {
        GlideState state = ACTIVE.get(player.getUUID());
        if (state == null || !state.jumpAvailable || !hasMartianOverboots(player)) {
            return;
        }

        state.jumpAvailable = false;
        state.jumpRiseTicks = JUMP_RISE_TICKS;
        Vec3 movement = player.getDeltaMovement();
        player.setDeltaMovement(movement.x, GlideBoostPhysics.GLIDE_JUMP_VELOCITY, movement.z);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        VanillaAbilitySounds.glideJump(player.level(), player);
        // Sends the remaining time, e.g. a jump at age 30 reports 50 ticks, and false for the jump
        // flag since it is now spent.
        ModNetwork.sendGlideBoostState(player, true, Math.max(0, DURATION_TICKS - state.ageTicks), 0, false);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player().level().isClientSide() || !(event.player() instanceof ServerPlayer player)) {
            return;
        }

        // Cooldowns count down every server tick whether or not a glide is active.
        tickCooldown(player);

        GlideState state = ACTIVE.get(player.getUUID());
        if (state == null) {
            // The ground reset is cleared only while no glide runs, so touching the ground
            // mid-glide does not lift it.
            if (player.onGround()) {
                GROUND_RESET_REQUIRED.remove(player.getUUID());
            }
            return;
        }

        if (!canContinue(player)) {
            stop(player, true, true);
            return;
        }
        // Taking the overboots off mid-glide forfeits the unused jump, and the client is told once
        // because the flag is then false.
        if (state.jumpAvailable && !hasMartianOverboots(player)) {
            state.jumpAvailable = false;
            ModNetwork.sendGlideBoostState(player, true, Math.max(0, DURATION_TICKS - state.ageTicks), 0, false);
        }

        Vec3 movement = GlideBoostPhysics.calculateMovement(
                player.getDeltaMovement(),
                state.forward,
                state.left,
                state.yaw,
                state.jumpRiseTicks > 0,
                player.horizontalCollision,
                HyperRingManager.movementMultiplier(player)
        );
        player.setDeltaMovement(movement);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        // Decremented after the movement is computed, so a jump setting 8 keeps upward motion for
        // eight physics ticks.
        if (state.jumpRiseTicks > 0) {
            state.jumpRiseTicks--;
        }

        state.ageTicks++;
        // Natural expiry still starts the cooldown but sends no stop message.
        if (state.ageTicks >= DURATION_TICKS) {
            stop(player, true, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clear(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event.getEntity().getUUID());
    }

    /**
     * Counts down by one per tick and removes the entry on its last tick, so a stored 1 ends the
     * cooldown at once.
     */
    private static void tickCooldown(ServerPlayer player) {
        UUID id = player.getUUID();
        Integer cooldown = COOLDOWNS.get(id);
        if (cooldown == null) {
            return;
        }

        if (cooldown <= 1) {
            COOLDOWNS.remove(id);
        } else {
            COOLDOWNS.put(id, cooldown - 1);
        }
    }

    /**
     * Does nothing if no glide is active, so repeated calls cannot restart the cooldown or replay
     * the stop sound.
     */
    private static void stop(ServerPlayer player, boolean startCooldown, boolean message) {
        UUID id = player.getUUID();
        if (ACTIVE.remove(id) == null) {
            return;
        }

        player.fallDistance = 0.0F;
        VanillaAbilitySounds.glideStop(player.level(), player);
        if (startCooldown) {
            COOLDOWNS.put(id, COOLDOWN_TICKS);
            player.getCooldowns().addCooldown(player.getItemBySlot(EquipmentSlot.CHEST), COOLDOWN_TICKS);
        }

        // The client gets the cooldown length only when one was started, zero otherwise.
        ModNetwork.sendGlideBoostState(player, false, 0, startCooldown ? COOLDOWN_TICKS : 0, false);
        if (message) {
            player.sendSystemMessage(Component.translatable("message.owjuno.glide_booster.stop"), true);
        }
    }

    private static boolean hasMartianOverboots(Player player) {
        return player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MARTIAN_OVERBOOTS.get());
    }

    private static boolean canStart(ServerPlayer player) {
        return player.isAlive()
                && ModItems.isGlideBooster(player.getItemBySlot(EquipmentSlot.CHEST))
                && !player.getAbilities().flying
                && !player.isFallFlying()
                && !player.isPassenger()
                && !player.isInWaterOrSwimmable()
                && !player.isInLava()
                && !player.onClimbable();
    }

    /**
     * Uses the same conditions as starting, so entering water, mounting or removing the booster
     * ends a running glide with cooldown and message.
     */
    private static boolean canContinue(ServerPlayer player) {
        return canStart(player);
    }

    /**
     * Drops the cooldown too, so after a respawn or dimension change the glide can be used again
     * at once.
     */
    private static void clear(UUID id) {
        ACTIVE.remove(id);
        COOLDOWNS.remove(id);
        GROUND_RESET_REQUIRED.remove(id);
    }

    /**
     * Per-player mutable glide data: age counts ticks since start, forward and left hold clamped
     * input, yaw the last steering direction, and jumpRiseTicks the ticks of jump lift left.
     */
    private static final class GlideState {
        private int ageTicks;
        private float forward;
        private float left;
        private float yaw;
        private int jumpRiseTicks;
        private boolean jumpAvailable;
    }
}
