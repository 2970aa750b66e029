/*
 * Client-side glide boost state. It tracks which entities are boosting, which drives their looping
 * sounds. For the local player it also holds the remaining boost time, the cooldown, one mid-boost
 * jump and the per-tick steering. setActive records the boost state for an entity id. tick, called
 * with the Minecraft instance, applies GlideBoostPhysics to the local player's velocity and sends
 * input through ModNetwork, and tryLocalJump spends the jump. All state is reset when the level or
 * local player object changes.
 */
package kr.bravalia.owjuno.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kr.bravalia.owjuno.ability.HyperRingManager;
import kr.bravalia.owjuno.movement.GlideBoostPhysics;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;

public final class ClientGlideBoostController {
	/**
	 * Number of ticks during which calculateMovement is told the player is still rising after a
	 * glide jump.
	 */
	private static final int JUMP_RISE_TICKS = 8;
	/**
	 * Ids of every entity this client currently sees boosting, local or remote.
	 */
	private static final Set<Integer> ACTIVE_ENTITIES = new HashSet<>();
	private static final Map<Integer, GlideBoostSoundInstance> ACTIVE_SOUNDS = new HashMap<>();

	private static int localRemainingTicks;
	private static int localCooldownTicks;
	private static int localJumpRiseTicks;
	private static boolean localJumpAvailable;
	/**
	 * Set whenever an active update arrives for the local player, and cleared only once the player
	 * touches the ground while not boosting.
	 */
	private static boolean localGroundResetRequired;
	private static ClientLevel lastLevel;
	private static LocalPlayer lastPlayer;

	private ClientGlideBoostController() {
	}

	public static void setActive(int entityId, boolean active, int remainingTicks, int cooldownTicks, boolean jumpAvailable) {
		// wasActive tells the start of a boost apart from repeated active updates, so the loop
		// sound and the initial impulse happen once per start.
		boolean wasActive = ACTIVE_ENTITIES.contains(entityId);
		if (active) {
			ACTIVE_ENTITIES.add(entityId);
			if (!wasActive) {
				startLoopSound(entityId);
			}
		} else {
			ACTIVE_ENTITIES.remove(entityId);
			stopLoopSound(entityId);
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player != null && minecraft.player.getId() == entityId) {
			// Remaining time is forced to 0 when inactive and negatives are clamped. The cooldown
			// is stored either way so tick can count it down after the boost.
			localRemainingTicks = active ? Math.max(remainingTicks, 0) : 0;
			localCooldownTicks = Math.max(cooldownTicks, 0);
			localJumpAvailable = active && jumpAvailable;
			if (active) {
				localGroundResetRequired = true;
			}
			if (!active) {
				localJumpRiseTicks = 0;
			} else if (!wasActive) {
				// On the first active update the current velocity gets a one-time impulse along
				// the yaw, scaled by the hyper ring multiplier. fallDistance is reset so the drop
				// before the boost is not counted.
				Vec3 movement = GlideBoostPhysics.applyInitialImpulse(minecraft.player.getDeltaMovement(),
						minecraft.player.getYRot(), HyperRingManager.movementMultiplier(minecraft.player));
				minecraft.player.setDeltaMovement(movement);
				minecraft.player.hurtMarked = true;
				minecraft.player.fallDistance = 0.0;
			}
		}
	}

	public static boolean isLocalActive() {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.player != null && ACTIVE_ENTITIES.contains(minecraft.player.getId());
	}

	public static boolean isActive(int entityId) {
		return ACTIVE_ENTITIES.contains(entityId);
	}

	public static int getLocalRemainingTicks() {
		return localRemainingTicks;
	}

	public static int getLocalCooldownTicks() {
		return localCooldownTicks;
	}

	public static boolean isLocalJumpAvailable() {
		return isLocalActive() && localJumpAvailable;
	}

	public static boolean isLocalGroundResetRequired() {
		return localGroundResetRequired;
	}

	public static void tryLocalJump() {
		Minecraft minecraft = Minecraft.getInstance();
		if (!isLocalActive() || !localJumpAvailable || minecraft.player == null) {
			return;
		}
		// Without the overboots the jump is used up, not just refused, so putting the boots back
		// on mid-boost does not restore it.
		if (!minecraft.player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MARTIAN_OVERBOOTS.get())) {
			localJumpAvailable = false;
			return;
		}

		localJumpAvailable = false;
		localJumpRiseTicks = JUMP_RISE_TICKS;
		Vec3 movement = minecraft.player.getDeltaMovement();
		minecraft.player.setDeltaMovement(movement.x, GlideBoostPhysics.GLIDE_JUMP_VELOCITY, movement.z);
		minecraft.player.hurtMarked = true;
		minecraft.player.fallDistance = 0.0;
		// The jump is applied locally first and then reported to the server.
		ModNetwork.sendGlideBoostJump();
	}

	public static void tick(Minecraft minecraft) {
		// Drops sounds the sound manager has already stopped, so the map only holds loops that are
		// still playing.
		ACTIVE_SOUNDS.entrySet().removeIf(entry -> entry.getValue().isStopped());
		LocalPlayer player = minecraft.player;
		if (player == null || minecraft.level == null) {
			stopAllLoopSounds();
			ACTIVE_ENTITIES.clear();
			localRemainingTicks = 0;
			localCooldownTicks = 0;
			localJumpRiseTicks = 0;
			localJumpAvailable = false;
			localGroundResetRequired = false;
			lastLevel = null;
			lastPlayer = null;
			return;
		}

		// A new level or a new player object means the stored ids and timers no longer describe
		// the same entities.
		if (lastLevel != minecraft.level || lastPlayer != player) {
			stopAllLoopSounds();
			ACTIVE_ENTITIES.clear();
			localRemainingTicks = 0;
			localCooldownTicks = 0;
			localJumpRiseTicks = 0;
			localJumpAvailable = false;
			localGroundResetRequired = false;
			lastLevel = minecraft.level;
			lastPlayer = player;
		}

		// While not boosting, the cooldown only drops by one per tick, and landing clears the
		// ground-reset flag.
		if (!isLocalActive()) {
			if (player.onGround()) {
				localGroundResetRequired = false;
			}
			if (localCooldownTicks > 0) {
				localCooldownTicks--;
			}
			return;
		}

		// Taking the boots off mid-boost forfeits the unused jump.
		if (localJumpAvailable && !player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MARTIAN_OVERBOOTS.get())) {
			localJumpAvailable = false;
		}
		// When the local time runs out, the client ends its own boost and stops the loop without
		// waiting for the server.
		if (localRemainingTicks <= 0) {
			ACTIVE_ENTITIES.remove(player.getId());
			stopLoopSound(player.getId());
			return;
		}
		localRemainingTicks--;

		// Each axis is -1, 0 or 1. Holding both opposing keys cancels to 0, e.g. forward and back
		// together give 0.
		float forward = axis(minecraft.options.keyUp.isDown(), minecraft.options.keyDown.isDown());
		float left = axis(minecraft.options.keyLeft.isDown(), minecraft.options.keyRight.isDown());
		float yaw = player.getYRot();
		Vec3 movement = GlideBoostPhysics.calculateMovement(player.getDeltaMovement(), forward, left, yaw,
				localJumpRiseTicks > 0, player.horizontalCollision, HyperRingManager.movementMultiplier(player));
		player.setDeltaMovement(movement);
		player.hurtMarked = true;
		player.fallDistance = 0.0;
		if (localJumpRiseTicks > 0) {
			localJumpRiseTicks--;
		}
		// Input is sent on every boosting tick, after the local prediction has already been
		// applied.
		ModNetwork.sendGlideBoostInput(forward, left, yaw);
	}

	private static float axis(boolean positive, boolean negative) {
		if (positive == negative) {
			return 0.0F;
		}
		return positive ? 1.0F : -1.0F;
	}

	private static void startLoopSound(int entityId) {
		GlideBoostSoundInstance sound = new GlideBoostSoundInstance(entityId);
		ACTIVE_SOUNDS.put(entityId, sound);
		Minecraft.getInstance().getSoundManager().play(sound);
	}

	private static void stopLoopSound(int entityId) {
		GlideBoostSoundInstance sound = ACTIVE_SOUNDS.remove(entityId);
		if (sound != null) {
			sound.stopImmediately();
		}
	}

	private static void stopAllLoopSounds() {
		for (GlideBoostSoundInstance sound : ACTIVE_SOUNDS.values()) {
			sound.stopImmediately();
		}
		ACTIVE_SOUNDS.clear();
	}
}
