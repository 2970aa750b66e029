/*
 * Plays vanilla sound events as cues for each mod ability on the server, layering one or two
 * sounds per cue at a fixed or slightly randomized pitch. Each public method picks the sounds and
 * the position, then hands off to play. play broadcasts in the players category with no excluded
 * player, so the user hears the cue too. The shot cue plays at the eye position, other player cues
 * at the feet, and world effects at an explicit point.
 */
package kr.bravalia.owjuno.sound;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class VanillaAbilitySounds {
	private VanillaAbilitySounds() {
	}

	public static void mediblasterShot(ServerLevel level, Entity shooter) {
		Vec3 position = shooter.getEyePosition();
		// Both layers draw their own random pitch. A center of 1.78 with range 0.12 gives 1.72 up
		// to just under 1.84, so repeated shots don't sound identical.
		play(level, position, SoundEvents.CROSSBOW_SHOOT, 0.16F, variedPitch(level, 1.78F, 0.12F));
		play(level, position, SoundEvents.AMETHYST_BLOCK_HIT, 0.11F, variedPitch(level, 1.55F, 0.16F));
	}

	public static void mediblasterHit(ServerLevel level, Vec3 position, boolean healing) {
		// healing picks a chime, otherwise a crit sound, so a heal and a hit can be told apart by
		// ear.
		if (healing) {
			play(level, position, SoundEvents.AMETHYST_BLOCK_CHIME, 0.16F, variedPitch(level, 1.65F, 0.10F));
		} else {
			play(level, position, SoundEvents.PLAYER_ATTACK_CRIT, 0.14F, variedPitch(level, 1.35F, 0.08F));
		}
	}

	public static void mediblasterEmpty(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.DISPENSER_FAIL, 0.35F, 1.65F);
	}

	public static void mediblasterReloadStart(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.ARMOR_EQUIP_IRON, 0.30F, 1.55F);
		play(level, player.position(), SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.15F, 1.75F);
	}

	public static void mediblasterReloadComplete(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.IRON_TRAPDOOR_CLOSE, 0.24F, 1.75F);
		play(level, player.position(), SoundEvents.EXPERIENCE_ORB_PICKUP, 0.18F, 1.70F);
	}

	public static void overbootsDoubleJump(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.FIREWORK_ROCKET_LAUNCH, 0.24F, 1.65F);
		play(level, player.position(), SoundEvents.TRIDENT_RIPTIDE_1, 0.16F, 1.75F);
	}

	public static void overbootsSlowFall(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.TRIDENT_RIPTIDE_1, 0.14F, 2.0F);
	}

	public static void glideStart(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.FIREWORK_ROCKET_LAUNCH, 0.34F, 1.35F);
		play(level, player.position(), SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.20F, 1.65F);
	}

	public static void glideJump(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.FIREWORK_ROCKET_LAUNCH, 0.24F, 1.75F);
	}

	public static void glideStop(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.BEACON_DEACTIVATE, 0.20F, 1.70F);
	}

	public static void hyperRingLaunch(ServerLevel level, Vec3 position) {
		play(level, position, SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.22F, 1.65F);
		play(level, position, SoundEvents.ENDER_EYE_LAUNCH, 0.18F, 1.75F);
	}

	public static void hyperRingDeploy(ServerLevel level, Vec3 position) {
		play(level, position, SoundEvents.BEACON_ACTIVATE, 0.32F, 1.55F);
	}

	public static void hyperRingCross(ServerLevel level, Vec3 position) {
		play(level, position, SoundEvents.EXPERIENCE_ORB_PICKUP, 0.22F, 1.75F);
		play(level, position, SoundEvents.AMETHYST_BLOCK_CHIME, 0.12F, 1.85F);
	}

	public static void hyperRingExpire(ServerLevel level, Vec3 position) {
		play(level, position, SoundEvents.BEACON_DEACTIVATE, 0.20F, 1.70F);
	}

	public static void orbitalCast(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.BEACON_POWER_SELECT, 0.30F, 1.25F);
		play(level, player.position(), SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.24F, 1.35F);
	}

	public static void orbitalStart(ServerLevel level, Vec3 position) {
		play(level, position, SoundEvents.WARDEN_SONIC_BOOM, 0.25F, 1.65F);
		// The beacon layer at 0.42 is second in volume only to orbitalSustain, and its pitch of
		// 0.90 sits below almost every other cue.
		play(level, position, SoundEvents.BEACON_ACTIVATE, 0.42F, 0.90F);
	}

	public static void orbitalSustain(ServerLevel level, Vec3 position) {
		// At 0.70 volume and a neutral pitch, this is the loudest cue in the class.
		play(level, position, SoundEvents.BEACON_AMBIENT, 0.70F, 1.00F);
	}

	public static void orbitalExpire(ServerLevel level, Vec3 position) {
		play(level, position, SoundEvents.BEACON_DEACTIVATE, 0.35F, 0.95F);
	}

	public static void pulsarDeploy(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.18F, 1.80F);
		play(level, player.position(), SoundEvents.NOTE_BLOCK_BIT, 0.20F, 1.35F);
	}

	public static void pulsarLock(ServerLevel level, Entity player, int count) {
		// Pitch rises 0.04 per count from 1.35 and is capped at 2.0. Count 5 gives 1.55, count 16
		// gives 1.99, and count 17 or more gives 2.0.
		float pitch = Math.min(2.0F, 1.35F + (count * 0.04F));
		play(level, player.position(), SoundEvents.EXPERIENCE_ORB_PICKUP, 0.22F, pitch);
	}

	public static void pulsarLaunch(ServerLevel level, Entity player) {
		play(level, player.position(), SoundEvents.FIREWORK_ROCKET_LAUNCH, 0.32F, 1.50F);
		play(level, player.position(), SoundEvents.ENDER_EYE_LAUNCH, 0.18F, 1.65F);
	}

	public static void pulsarImpact(ServerLevel level, Vec3 position, boolean healing) {
		if (healing) {
			play(level, position, SoundEvents.AMETHYST_BLOCK_CHIME, 0.26F, 1.70F);
		} else {
			play(level, position, SoundEvents.FIREWORK_ROCKET_BLAST, 0.28F, 1.55F);
		}
	}

	/**
	 * nextFloat lies in [0, 1), so the result spans from center minus range/2 up to just below
	 * center plus range/2. range is the full width, not a half-width.
	 */
	private static float variedPitch(ServerLevel level, float center, float range) {
		return center + ((level.getRandom().nextFloat() - 0.5F) * range);
	}

	/**
	 * Two overloads exist because some SoundEvents constants are holders and others are plain
	 * events. The compiler picks one by the constant's type, and both broadcast the same way.
	 */
	private static void play(ServerLevel level, Vec3 position, Holder<SoundEvent> sound, float volume, float pitch) {
		level.playSound(null, position.x, position.y, position.z, sound, SoundSource.PLAYERS, volume, pitch);
	}

	private static void play(ServerLevel level, Vec3 position, SoundEvent sound, float volume, float pitch) {
		level.playSound(null, position.x, position.y, position.z, sound, SoundSource.PLAYERS, volume, pitch);
	}
}
