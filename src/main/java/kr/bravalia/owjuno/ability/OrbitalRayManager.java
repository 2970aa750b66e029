/*
 * Runs a charged area ability entirely on the server. Charge is kept in each player's persistent
 * data, and `activate` starts a 10-tick cast. When the cast completes, a ray spawns ahead of the
 * player and drifts horizontally for 120 ticks. While it moves it heals and damage-boosts friendly
 * entities inside its radius and keeps temporary light blocks on the ground beneath it. A
 * per-level tick drives the cast, boost and ray maps in that order. Light blocks are shared
 * through per-position claims, and player events clear or resync state.
 */
package kr.bravalia.owjuno.ability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import kr.bravalia.owjuno.advancement.ModAdvancements;
import kr.bravalia.owjuno.block.OrbitalLightBlock;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.network.OrbitalRayStatePacket;
import kr.bravalia.owjuno.network.OrbitalRayVisualPacket;
import kr.bravalia.owjuno.registry.ModBlocks;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OrbitalRayManager {
	/**
	 * `activate` requires the full 100 unless the player has `instabuild`.
	 */
	public static final float MAX_CHARGE = 100.0F;
	public static final int CAST_TICKS = 10;
	/**
	 * The ray moves `TRAVEL_PER_TICK` per tick, so it ends about 12 blocks from its start.
	 */
	public static final int DURATION_TICKS = 120;
	/**
	 * Every tick a friendly entity stays inside the radius, its boost is reset to this value, so
	 * it fades 15 ticks after the entity leaves.
	 */
	public static final int BOOST_LINGER_TICKS = 15;
	/**
	 * Healing fires on ray ages 0, 10 and so on up to 110, giving 12 pulses of `HEAL_PER_PULSE`,
	 * or 48 health over a full ray.
	 */
	public static final int HEAL_INTERVAL_TICKS = 10;
	public static final float HEAL_PER_PULSE = 4.0F;
	/**
	 * The outgoing damage multiplier is 1.3, so a 10-damage hit becomes 13.
	 */
	public static final float DAMAGE_BONUS = 0.30F;
	public static final double RADIUS = 8.0D;
	public static final double START_DISTANCE = 2.0D;
	public static final double TRAVEL_PER_TICK = 0.10D;
	/**
	 * The ground clip starts this far above the ray's start height, so a slightly raised surface
	 * is still found.
	 */
	private static final double GROUND_SEARCH_START_OFFSET = 1.0D;
	private static final double GROUND_OFFSET = 0.03D;
	/**
	 * Lights are recomputed on ray ages 0, 4, 8 and so on, not every tick.
	 */
	private static final int LIGHT_UPDATE_INTERVAL_TICKS = 4;
	/**
	 * Serves two purposes: the light search checks the block just above the surface plus up to 3
	 * more, and the entity box extends this far below the ground.
	 */
	private static final int LIGHT_SEARCH_UP_BLOCKS = 3;
	private static final String CHARGE_TAG = "OWJunoOrbitalRayCharge";

	/**
	 * A player UUID can be in `CASTS` or `RAYS` but not both: `activate` refuses if either holds
	 * it, and `tickCasts` removes the cast as it adds the ray.
	 */
	private static final Map<UUID, CastState> CASTS = new HashMap<>();
	private static final Map<UUID, RayState> RAYS = new HashMap<>();
	private static final Map<UUID, BoostState> BOOSTS = new HashMap<>();
	/**
	 * Maps level to position to claimer UUID to light level; the placed block shows the highest
	 * level among a position's claims.
	 */
	private static final Map<ServerLevel, Map<BlockPos, Map<UUID, Integer>>> LIGHT_CLAIMS = new HashMap<>();
	/**
	 * Nine ground points around the ray centre: the centre at 15, four points 4 blocks out along
	 * the axes at 12, and four diagonals at 9.
	 */
	private static final LightSample[] LIGHT_SAMPLES = {
		new LightSample(0.0D, 0.0D, 15),
		new LightSample(4.0D, 0.0D, 12),
		new LightSample(-4.0D, 0.0D, 12),
		new LightSample(0.0D, 4.0D, 12),
		new LightSample(0.0D, -4.0D, 12),
		new LightSample(4.0D, 4.0D, 9),
		new LightSample(4.0D, -4.0D, 9),
		new LightSample(-4.0D, 4.0D, 9),
		new LightSample(-4.0D, -4.0D, 9)
	};

	private OrbitalRayManager() {
	}

	/**
	 * A missing tag reads as 0, and out-of-range stored values are clamped into 0..100.
	 */
	public static float getCharge(ServerPlayer player) {
		return Mth.clamp(player.getPersistentData().getFloatOr(CHARGE_TAG, 0.0F), 0.0F, MAX_CHARGE);
	}

	/**
	 * Gains are ignored while a ray exists. A player at 100 who gains 10 clamps back to 100, the
	 * difference is 0, and no sync packet is sent.
	 */
	public static void addCharge(ServerPlayer player, float amount) {
		if (amount <= 0.0F || RAYS.containsKey(player.getUUID())) {
			return;
		}
		float before = getCharge(player);
		float after = Mth.clamp(before + amount, 0.0F, MAX_CHARGE);
		if (Math.abs(after - before) < 0.0001F) {
			return;
		}
		setCharge(player, after);
		syncState(player);
	}

	public static boolean isCasting(ServerPlayer player) {
		return CASTS.containsKey(player.getUUID());
	}

	/**
	 * Checks run in order: a blocking pulsar ability, the offhand device, an existing cast or ray,
	 * then charge. Charge is not spent here; `tickCasts` zeroes it when the cast completes, so a
	 * cancelled cast keeps its charge.
	 */
	public static void activate(ServerPlayer player) {
		UUID playerId = player.getUUID();
		if (PulsarTorpedoManager.isActive(player)) {
			player.sendSystemMessage(Component.translatable("message.owjuno.pulsar.blocks_ability"), true);
			return;
		}
		if (!player.getOffhandItem().is(ModItems.HYPER_RING_ORBITAL_DEVICE.get())) {
			player.sendSystemMessage(Component.translatable("message.owjuno.orbital_ray.equip"), true);
			return;
		}
		if (CASTS.containsKey(playerId) || RAYS.containsKey(playerId)) {
			player.sendSystemMessage(Component.translatable("message.owjuno.orbital_ray.active"), true);
			return;
		}
		if (!player.getAbilities().instabuild && getCharge(player) < MAX_CHARGE) {
			player.sendSystemMessage(Component.translatable("message.owjuno.orbital_ray.charge", Math.round(getCharge(player))), true);
			return;
		}
		// The direction is fixed now, and the later ray travels along it even if the player turns.
		Vec3 direction = horizontalDirection(player);
		CastState state = new CastState(player.getId(), player.level(), direction);
		CASTS.put(playerId, state);
		ModNetwork.sendOrbitalRayVisual(state.level, new OrbitalRayVisualPacket(
			player.getId(), OrbitalRayVisualPacket.Action.CAST, player.position(), direction, CAST_TICKS));
		VanillaAbilitySounds.orbitalCast(state.level, player);
		syncState(player);
	}

	/**
	 * A cast that finishes in `tickCasts` puts its ray in `RAYS` before `tickRays` runs, so the
	 * ray acts on the same tick. Boosts refreshed by `tickRays` are not decremented until the next
	 * tick.
	 */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent.Post event) {
		if (event.level().isClientSide() || !(event.level() instanceof ServerLevel level)) {
			return;
		}
		tickCasts(level);
		tickBoosts(level);
		tickRays(level);
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}
		// The boost applies to the damage source's causing entity, so any attack the source
		// credits to a boosted entity is scaled.
		LivingEntity attacker = getAttacker(event.getSource());
		if (attacker == null || !BOOSTS.containsKey(attacker.getUUID())) {
			return;
		}
		event.setAmount(event.getAmount() * (1.0F + DAMAGE_BONUS));
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			syncState(player);
		}
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// A respawn drops the boost but leaves any cast or ray running.
			clearBoost(player);
			syncState(player);
		}
	}

	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		// Only death clones copy the charge, so it survives dying.
		if (!event.isWasDeath()) {
			return;
		}
		float charge = event.getOriginal().getPersistentData().getFloatOr(CHARGE_TAG, 0.0F);
		event.getEntity().getPersistentData().putFloat(CHARGE_TAG, charge);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Logging out ends any cast or ray, releases its light claims and drops the boost.
		if (event.getEntity() instanceof ServerPlayer player) {
			clearPlayer(player);
		}
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Cast and ray states are bound to the level they started in, so changing dimension
			// cancels them.
			clearActiveAbility(player);
			clearBoost(player);
			syncState(player);
		}
	}

	@SubscribeEvent
	public static void onLevelUnload(LevelEvent.Unload event) {
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		// Light blocks in the unloading level are removed and its states discarded, with no client
		// packets sent.
		clearLevelLights(level);
		CASTS.entrySet().removeIf(entry -> entry.getValue().level == level);
		RAYS.entrySet().removeIf(entry -> entry.getValue().level == level);
		BOOSTS.entrySet().removeIf(entry -> entry.getValue().entity.level() == level);
	}

	/**
	 * A cast is cancelled if its owner is offline, dead or no longer holds the device in the
	 * offhand. Otherwise its age rises each tick, and on the 10th increment it becomes a ray and
	 * the charge drops to 0.
	 */
	private static void tickCasts(ServerLevel level) {
		Iterator<Map.Entry<UUID, CastState>> iterator = CASTS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, CastState> entry = iterator.next();
			CastState state = entry.getValue();
			if (state.level != level) {
				continue;
			}
			ServerPlayer player = level.getServer().getPlayerList().getPlayer(entry.getKey());
			if (player == null || !player.isAlive() || !player.getOffhandItem().is(ModItems.HYPER_RING_ORBITAL_DEVICE.get())) {
				cancelCast(state, player);
				iterator.remove();
				continue;
			}
			state.age++;
			if (state.age < CAST_TICKS) {
				continue;
			}
			// The start point is `START_DISTANCE` ahead of where the player stands at completion,
			// along the direction stored at activation.
			Vec3 start = player.position().add(state.direction.scale(START_DISTANCE));
			RayState ray = new RayState(entry.getKey(), player.getId(), level, start, state.direction);
			RAYS.put(entry.getKey(), ray);
			setCharge(player, 0.0F);
			ModNetwork.sendOrbitalRayVisual(level, new OrbitalRayVisualPacket(
				player.getId(), OrbitalRayVisualPacket.Action.START, start, state.direction, DURATION_TICKS));
			ModNetwork.sendOrbitalRayState(player, 0.0F, OrbitalRayStatePacket.Phase.ACTIVE, DURATION_TICKS);
			VanillaAbilitySounds.orbitalStart(level, start);
			ModAdvancements.award(player, ModAdvancements.USE_ORBITAL_RAY);
			iterator.remove();
		}
	}

	/**
	 * Only the owner's presence online is checked here, not whether they are alive or still hold
	 * the device. The age runs 0..119, giving 120 effect ticks, and the ray ends once it reaches
	 * `DURATION_TICKS`.
	 */
	private static void tickRays(ServerLevel level) {
		Iterator<Map.Entry<UUID, RayState>> iterator = RAYS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, RayState> entry = iterator.next();
			RayState ray = entry.getValue();
			if (ray.level != level) {
				continue;
			}
			ServerPlayer owner = level.getServer().getPlayerList().getPlayer(entry.getKey());
			if (owner == null) {
				removeRayLights(ray);
				sendRemove(ray);
				iterator.remove();
				continue;
			}
			if (ray.age % LIGHT_UPDATE_INTERVAL_TICKS == 0) {
				updateRayLights(owner, ray);
			}
			// The sustain sound plays on ages 0 and 60.
			if (ray.age % 60 == 0) {
				VanillaAbilitySounds.orbitalSustain(level, ray.currentPosition());
			}
			applyRayEffects(owner, ray);
			ray.age++;
			if (ray.age < DURATION_TICKS) {
				continue;
			}
			removeRayLights(ray);
			sendRemove(ray);
			VanillaAbilitySounds.orbitalExpire(level, ray.currentPosition());
			// The reported charge is normally 0, because `addCharge` refuses gains while the ray
			// exists.
			ModNetwork.sendOrbitalRayState(owner, getCharge(owner), OrbitalRayStatePacket.Phase.IDLE, 0);
			iterator.remove();
		}
	}

	/**
	 * Entities are gathered from a 16-block square box spanning 3 below to 8 above the ground,
	 * then filtered to the horizontal circle of `RADIUS`.
	 */
	private static void applyRayEffects(ServerPlayer owner, RayState ray) {
		Vec3 position = ray.currentPosition();
		double groundY = resolveGroundY(owner, ray, position);
		AABB bounds = new AABB(
			position.x - RADIUS,
			groundY - LIGHT_SEARCH_UP_BLOCKS,
			position.z - RADIUS,
			position.x + RADIUS,
			groundY + RADIUS,
			position.z + RADIUS);
		double radiusSqr = RADIUS * RADIUS;
		for (LivingEntity entity : ray.level.getEntitiesOfClass(LivingEntity.class, bounds, candidate -> candidate.isAlive() && isFriendly(owner, candidate))) {
			double offsetX = entity.getX() - position.x;
			double offsetZ = entity.getZ() - position.z;
			if (offsetX * offsetX + offsetZ * offsetZ > radiusSqr) {
				continue;
			}
			BoostState boost = BOOSTS.get(entity.getUUID());
			if (boost == null) {
				boost = new BoostState(entity, BOOST_LINGER_TICKS);
				BOOSTS.put(entity.getUUID(), boost);
				setBoostVisual(entity, true);
			} else {
				boost.remainingTicks = BOOST_LINGER_TICKS;
			}
			long gameTime = ray.level.getGameTime();
			// `lastHealGameTick` ensures an entity inside several rays is healed at most once per
			// game tick.
			if (ray.age % HEAL_INTERVAL_TICKS == 0 && boost.lastHealGameTick != gameTime) {
				entity.heal(HEAL_PER_PULSE);
				boost.lastHealGameTick = gameTime;
			}
		}
	}

	/**
	 * Clips straight down from above the start height to the world floor. An unloaded chunk or a
	 * missed clip falls back to the last ground found, or to the start height if none was found
	 * yet.
	 */
	private static double resolveGroundY(ServerPlayer owner, RayState ray, Vec3 position) {
		BlockPos column = BlockPos.containing(position.x, ray.start.y, position.z);
		if (!ray.level.hasChunkAt(column)) {
			return ray.hasGround ? ray.lastGroundY : ray.start.y;
		}
		Vec3 top = new Vec3(position.x, ray.start.y + GROUND_SEARCH_START_OFFSET, position.z);
		Vec3 bottom = new Vec3(position.x, ray.level.getMinY() + 0.01D, position.z);
		BlockHitResult hit = ray.level.clip(new ClipContext(top, bottom, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
		if (hit.getType() != HitResult.Type.BLOCK) {
			return ray.hasGround ? ray.lastGroundY : ray.start.y;
		}
		ray.lastGroundY = resolveSnowSurfaceY(ray.level, position.x, position.z, hit.getLocation().y) + GROUND_OFFSET;
		ray.hasGround = true;
		return ray.lastGroundY;
	}

	/**
	 * Converts a collider hit under snow into the snow's visible top. A 1-layer snow block at y=64
	 * has no collider, so the clip hits 64.0; the probe at 64.001 lands in the snow block, which
	 * returns 64.125.
	 */
	private static double resolveSnowSurfaceY(ServerLevel level, double x, double z, double baseY) {
		BlockPos surfacePos = BlockPos.containing(x, baseY + 0.001D, z);
		BlockState state = level.getBlockState(surfacePos);
		if (state.is(Blocks.SNOW) && state.hasProperty(SnowLayerBlock.LAYERS)) {
			return surfacePos.getY() + state.getValue(SnowLayerBlock.LAYERS) / 8.0D;
		}
		return baseY;
	}

	/**
	 * True while any claim exists at the position, whichever claimer owns it.
	 */
	public static boolean isLightPositionActive(ServerLevel level, BlockPos pos) {
		Map<BlockPos, Map<UUID, Integer>> levelClaims = LIGHT_CLAIMS.get(level);
		return levelClaims != null && levelClaims.containsKey(pos);
	}

	/**
	 * Returns false without recording a claim if the position holds any block other than air or
	 * the orbital light. A repeat claim by the same id replaces its level, clamped to 1..15. The
	 * key is made immutable so a mutable position can't alter the map.
	 */
	public static boolean claimTemporaryLight(ServerLevel level, BlockPos pos, UUID claimId, int lightLevel) {
		BlockState current = level.getBlockState(pos);
		if (!current.isAir() && !current.is(ModBlocks.ORBITAL_LIGHT.get())) {
			return false;
		}
		Map<BlockPos, Map<UUID, Integer>> levelClaims = LIGHT_CLAIMS.computeIfAbsent(level, ignored -> new HashMap<>());
		Map<UUID, Integer> positionClaims = levelClaims.computeIfAbsent(pos.immutable(), ignored -> new HashMap<>());
		positionClaims.put(claimId, Mth.clamp(lightLevel, 1, 15));
		applyLightBlock(level, pos, positionClaims);
		return true;
	}

	/**
	 * When other claims remain, the block is reset to their highest level. When the last claim
	 * goes, the block is removed and any empty maps are pruned.
	 */
	public static void releaseTemporaryLight(ServerLevel level, BlockPos pos, UUID claimId) {
		Map<BlockPos, Map<UUID, Integer>> levelClaims = LIGHT_CLAIMS.get(level);
		if (levelClaims == null) {
			return;
		}
		Map<UUID, Integer> positionClaims = levelClaims.get(pos);
		if (positionClaims == null) {
			return;
		}
		positionClaims.remove(claimId);
		if (!positionClaims.isEmpty()) {
			applyLightBlock(level, pos, positionClaims);
			return;
		}
		levelClaims.remove(pos);
		removeLightBlock(level, pos);
		if (levelClaims.isEmpty()) {
			LIGHT_CLAIMS.remove(level);
		}
	}

	/**
	 * Diffs the desired lights against the ray's remembered ones: it releases positions it no
	 * longer wants, and claims new or changed levels. Unchanged positions cause no world update.
	 */
	private static void updateRayLights(ServerPlayer owner, RayState ray) {
		Map<BlockPos, Integer> desired = new HashMap<>();
		Vec3 center = ray.currentPosition();
		for (LightSample sample : LIGHT_SAMPLES) {
			BlockPos lightPos = findLightPosition(owner, ray, center.x + sample.offsetX, center.z + sample.offsetZ);
			if (lightPos != null) {
				// Two samples landing in the same block keep the brighter level.
				desired.merge(lightPos, sample.lightLevel, Math::max);
			}
		}
		for (BlockPos oldPos : ray.lightPositions.keySet()) {
			if (!desired.containsKey(oldPos)) {
				releaseLightClaim(ray, oldPos);
			}
		}
		for (Map.Entry<BlockPos, Integer> entry : desired.entrySet()) {
			Integer oldLevel = ray.lightPositions.get(entry.getKey());
			if (oldLevel != null && oldLevel.equals(entry.getValue())) {
				continue;
			}
			setLightClaim(ray, entry.getKey(), entry.getValue());
		}
		ray.lightPositions.clear();
		ray.lightPositions.putAll(desired);
	}

	/**
	 * Returns null for an unloaded chunk, a missed clip, or when all 4 candidate blocks are
	 * occupied.
	 */
	private static BlockPos findLightPosition(ServerPlayer owner, RayState ray, double x, double z) {
		BlockPos column = BlockPos.containing(x, ray.start.y, z);
		if (!ray.level.hasChunkAt(column)) {
			return null;
		}
		Vec3 top = new Vec3(x, ray.start.y + GROUND_SEARCH_START_OFFSET, z);
		Vec3 bottom = new Vec3(x, ray.level.getMinY() + 0.01D, z);
		BlockHitResult hit = ray.level.clip(new ClipContext(top, bottom, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
		if (hit.getType() != HitResult.Type.BLOCK) {
			return null;
		}
		double surfaceY = resolveSnowSurfaceY(ray.level, x, z, hit.getLocation().y);
		// The 0.20 lift moves a surface at 64.0 into block 64, the air above the ground block.
		// Snow topping at 64.375 gives 64.575, which is block 64, the snow itself, so the loop
		// moves upward.
		BlockPos candidate = BlockPos.containing(x, surfaceY + 0.20D, z);
		for (int offset = 0; offset <= LIGHT_SEARCH_UP_BLOCKS; offset++) {
			BlockPos testPos = candidate.above(offset);
			BlockState state = ray.level.getBlockState(testPos);
			if (state.is(ModBlocks.ORBITAL_LIGHT.get()) || state.isAir()) {
				return testPos.immutable();
			}
		}
		return null;
	}

	private static void setLightClaim(RayState ray, BlockPos pos, int lightLevel) {
		claimTemporaryLight(ray.level, pos, ray.ownerId, lightLevel);
	}

	private static void releaseLightClaim(RayState ray, BlockPos pos) {
		releaseTemporaryLight(ray.level, pos, ray.ownerId);
	}

	/**
	 * Never overwrites a block that has become something else. A 1 fallback covers an empty claim
	 * map. Every call schedules the light block's safety tick again.
	 */
	private static void applyLightBlock(ServerLevel level, BlockPos pos, Map<UUID, Integer> positionClaims) {
		BlockState current = level.getBlockState(pos);
		if (!current.isAir() && !current.is(ModBlocks.ORBITAL_LIGHT.get())) {
			return;
		}
		int maximumLevel = positionClaims.values().stream().mapToInt(Integer::intValue).max().orElse(1);
		OrbitalLightBlock lightBlock = ModBlocks.ORBITAL_LIGHT.get();
		BlockState target = lightBlock.stateForLevel(maximumLevel);
		if (!current.equals(target)) {
			level.setBlock(pos, target, Block.UPDATE_ALL);
		}
		level.scheduleTick(pos, lightBlock, OrbitalLightBlock.SAFETY_CHECK_TICKS);
	}

	private static void removeLightBlock(ServerLevel level, BlockPos pos) {
		// Only orbital light blocks are removed, so a block placed there meanwhile is kept.
		if (level.getBlockState(pos).is(ModBlocks.ORBITAL_LIGHT.get())) {
			level.removeBlock(pos, false);
		}
	}

	private static void removeRayLights(RayState ray) {
		for (BlockPos pos : ray.lightPositions.keySet()) {
			releaseLightClaim(ray, pos);
		}
		ray.lightPositions.clear();
	}

	private static void clearLevelLights(ServerLevel level) {
		// The whole level's claims are dropped at once, without per-claim release.
		Map<BlockPos, Map<UUID, Integer>> levelClaims = LIGHT_CLAIMS.remove(level);
		if (levelClaims == null) {
			return;
		}
		for (BlockPos pos : levelClaims.keySet()) {
			removeLightBlock(level, pos);
		}
	}

	private static void tickBoosts(ServerLevel level) {
		Iterator<Map.Entry<UUID, BoostState>> iterator = BOOSTS.entrySet().iterator();
		while (iterator.hasNext()) {
			BoostState state = iterator.next().getValue();
			if (state.entity.level() != level) {
				continue;
			}
			// The count is decremented before it is checked, so a boost at 1 ends this tick. Dead
			// entities also lose their boost.
			state.remainingTicks--;
			if (state.remainingTicks > 0 && state.entity.isAlive()) {
				continue;
			}
			setBoostVisual(state.entity, false);
			iterator.remove();
		}
	}

	private static void setBoostVisual(LivingEntity entity, boolean active) {
		if (entity instanceof ServerPlayer player) {
			ModNetwork.sendOrbitalRayBoostState(player, active);
		}
	}

	private static LivingEntity getAttacker(DamageSource source) {
		Entity entity = source.getEntity();
		return entity instanceof LivingEntity living ? living : null;
	}

	/**
	 * Friendly means the owner, an entity on the owner's team when the owner has one, or a tamed
	 * animal the owner owns.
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

	private static Vec3 horizontalDirection(ServerPlayer player) {
		Vec3 look = player.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
		// Looking straight up or down leaves almost no horizontal component, so yaw is used
		// instead: yaw 0 gives +Z, and yaw 90 gives -X.
		if (horizontal.lengthSqr() > 0.000001D) {
			return horizontal.normalize();
		}
		double yaw = Math.toRadians(player.getYRot());
		return new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
	}

	private static void cancelCast(CastState state, ServerPlayer player) {
		ModNetwork.sendOrbitalRayVisual(state.level, new OrbitalRayVisualPacket(
			state.ownerEntityId, OrbitalRayVisualPacket.Action.CANCEL, Vec3.ZERO, state.direction, 0));
		// A null player only gets the visual cancel packet; callers then resync state themselves.
		if (player != null) {
			ModNetwork.sendOrbitalRayState(player, getCharge(player), OrbitalRayStatePacket.Phase.IDLE, 0);
		}
	}

	private static void sendRemove(RayState ray) {
		ModNetwork.sendOrbitalRayVisual(ray.level, new OrbitalRayVisualPacket(
			ray.ownerEntityId, OrbitalRayVisualPacket.Action.REMOVE, ray.currentPosition(), ray.direction, 0));
	}

	private static void syncState(ServerPlayer player) {
		ModNetwork.sendOrbitalRayBoostState(player, BOOSTS.containsKey(player.getUUID()));
		CastState cast = CASTS.get(player.getUUID());
		if (cast != null) {
			// A cast aged 3 reports 7 ticks remaining.
			ModNetwork.sendOrbitalRayState(player, getCharge(player), OrbitalRayStatePacket.Phase.CASTING, Math.max(0, CAST_TICKS - cast.age));
			return;
		}
		RayState ray = RAYS.get(player.getUUID());
		if (ray != null) {
			ModNetwork.sendOrbitalRayState(player, getCharge(player), OrbitalRayStatePacket.Phase.ACTIVE, Math.max(0, DURATION_TICKS - ray.age));
			return;
		}
		ModNetwork.sendOrbitalRayState(player, getCharge(player), OrbitalRayStatePacket.Phase.IDLE, 0);
	}

	private static void setCharge(ServerPlayer player, float value) {
		player.getPersistentData().putFloat(CHARGE_TAG, Mth.clamp(value, 0.0F, MAX_CHARGE));
	}

	private static void clearPlayer(ServerPlayer player) {
		clearActiveAbility(player);
		clearBoost(player);
	}

	/**
	 * The client is told only when a boost actually existed.
	 */
	private static void clearBoost(ServerPlayer player) {
		BoostState boost = BOOSTS.remove(player.getUUID());
		if (boost != null) {
			setBoostVisual(player, false);
		}
	}

	private static void clearActiveAbility(ServerPlayer player) {
		CastState cast = CASTS.remove(player.getUUID());
		if (cast != null) {
			cancelCast(cast, null);
		}
		RayState ray = RAYS.remove(player.getUUID());
		if (ray != null) {
			removeRayLights(ray);
			sendRemove(ray);
		}
	}

	/**
	 * `ownerEntityId` is the network entity id used in visual packets, and `level` scopes which
	 * level's tick advances the cast.
	 */
	private static final class CastState {
		private final int ownerEntityId;
		private final ServerLevel level;
		private final Vec3 direction;
		private int age;

		private CastState(int ownerEntityId, ServerLevel level, Vec3 direction) {
			this.ownerEntityId = ownerEntityId;
			this.level = level;
			this.direction = direction;
		}
	}

	private static final class RayState {
		/**
		 * The owner UUID also serves as the light-claim id, so each position gets one claim per
		 * player's ray.
		 */
		private final UUID ownerId;
		private final int ownerEntityId;
		private final ServerLevel level;
		private final Vec3 start;
		private final Vec3 direction;
		private int age;
		/**
		 * Starts at the start height; `hasGround` stays false until a clip first hits a block.
		 */
		private double lastGroundY;
		private boolean hasGround;
		private final Map<BlockPos, Integer> lightPositions = new HashMap<>();

		private RayState(UUID ownerId, int ownerEntityId, ServerLevel level, Vec3 start, Vec3 direction) {
			this.ownerId = ownerId;
			this.ownerEntityId = ownerEntityId;
			this.level = level;
			this.start = start;
			this.direction = direction;
			this.lastGroundY = start.y;
		}

		private Vec3 currentPosition() {
			// At age 50 the ray sits 5 blocks along its direction from the start.
			return this.start.add(this.direction.scale(this.age * TRAVEL_PER_TICK));
		}
	}

	private static final class BoostState {
		private final LivingEntity entity;
		private int remainingTicks;
		/**
		 * `Long.MIN_VALUE` can never equal a real game time, so the first heal pulse always
		 * applies.
		 */
		private long lastHealGameTick = Long.MIN_VALUE;

		private BoostState(LivingEntity entity, int remainingTicks) {
			this.entity = entity;
			this.remainingTicks = remainingTicks;
		}
	}

	/**
	 * Offsets are in blocks from the ray centre on the X and Z axes.
	 */
	private record LightSample(double offsetX, double offsetZ, int lightLevel) {
	}
}
