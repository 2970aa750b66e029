/*
 * Holds the path names of the mod's advancements and grants one by looking it up under the
 * "owjuno" namespace on the player's server. Callers pass one of these constants to award. A
 * missing server or a path with no loaded advancement turns the call into a no-op.
 */
package kr.bravalia.owjuno.advancement;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ModAdvancements {
	public static final String CRAFT_MEDIBLASTER = "craft_mediblaster";
	public static final String HEAL_WITH_MEDIBLASTER = "heal_with_mediblaster";
	public static final String KILL_WITH_MEDIBLASTER = "kill_with_mediblaster";

	public static final String DOUBLE_JUMP = "double_jump";
	public static final String USE_GLIDE_BOOSTER = "use_glide_booster";
	public static final String HYPER_RING_BOOST = "hyper_ring_boost";
	public static final String USE_ORBITAL_RAY = "use_orbital_ray";

	public static final String CRAFT_PULSAR_TORPEDO = "craft_pulsar_torpedo";
	public static final String PULSAR_FIVE_TARGETS = "pulsar_five_targets";

	private ModAdvancements() {
	}

	/**
	 * Completes only the criterion named "trigger", so an advancement is finished by this call
	 * only if it defines a criterion with that name.
	 */
	public static void award(ServerPlayer player, String path) {
		MinecraftServer server = player.level().getServer();
		if (server == null) {
			return;
		}

		AdvancementHolder advancement = server.getAdvancements()
				.get(Identifier.fromNamespaceAndPath("owjuno", path));
		// A path with no loaded advancement is skipped silently, with no error.
		if (advancement != null) {
			player.getAdvancements().award(advancement, "trigger");
		}
	}
}
