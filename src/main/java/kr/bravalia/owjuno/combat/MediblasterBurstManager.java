/*
 * Runs mediblaster firing and reloading on the server as a per-player state machine keyed by UUID.
 * setFireHeld and startReload create or update a State in STATES, and onPlayerTick advances it
 * once per server tick through tickFiring or tickReload. tickFiring fires bursts of one shot per
 * tick with a delay between bursts, and tickReload counts down and then refills ammo.
 * NEXT_BURST_TICKS holds the game time before which no new burst starts, and it outlives the
 * State, so releasing and re-pressing fire cannot skip the delay. A State is bound to one
 * ItemStack instance and hotbar slot, and losing either, death, logout or a dimension change
 * discards it.
 */
package kr.bravalia.owjuno.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.bravalia.owjuno.item.MediblasterItem;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MediblasterBurstManager {
	/**
	 * Live cycle per player; no entry means the player is not firing, not waiting between bursts
	 * and not reloading.
	 */
	private static final Map<UUID, State> STATES = new HashMap<>();
	/**
	 * Earliest game time for each player's next burst. An entry is removed on logout, or by
	 * getRemainingCooldownTicks once that time has passed.
	 */
	private static final Map<UUID, Long> NEXT_BURST_TICKS = new HashMap<>();

	private MediblasterBurstManager() {}

	public static void setFireHeld(ServerPlayer player, MediblasterFireMode fireMode, boolean held) {
		final State currentState = STATES.get(player.getUUID());

		// A release only clears that mode's held flag. The State is kept so the current burst
		// finishes, and chooseNextMode ends the cycle later if nothing is still held. Releases
		// during a reload are ignored.
		if (!held) {
			if (currentState == null || currentState.mode == Mode.RELOADING) {
				return;
			}

			currentState.setHeld(fireMode, false);

			if (currentState.queuedMode == fireMode) {
				currentState.queuedMode = null;
			}

			return;
		}

		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof MediblasterItem)) {
			return;
		}

		// A press of a different mode during a burst is queued until the burst ends. During the
		// delay, a press switches mode at once. Pressing the mode already firing only sets its
		// flag.
		if (currentState != null) {
			if (currentState.mode == Mode.RELOADING) {
				return;
			}

			currentState.setHeld(fireMode, true);

			if (currentState.mode == Mode.FIRING && currentState.fireMode != fireMode) {
				currentState.queuedMode = fireMode;
			} else if (currentState.mode == Mode.BURST_DELAY) {
				currentState.fireMode = fireMode;
				currentState.queuedMode = null;
			}

			return;
		}

		// A new cycle needs ammo; an empty weapon gives feedback and creates no State.
		int ammo = MediblasterItem.getAmmo(stack);
		if (ammo <= 0) {
			VanillaAbilitySounds.mediblasterEmpty(player.level(), player);
			player.sendSystemMessage(Component.translatable("message.owjuno.mediblaster.empty"), true);
			return;
		}

		// If the cooldown from the last burst is still running, the cycle starts in BURST_DELAY so
		// tickFiring waits it out before firing.
		int cooldownTicks = getRemainingCooldownTicks(player);
		State newState = cooldownTicks > 0
			? State.waiting(stack, player.getInventory().getSelectedSlot(), fireMode)
			: State.firing(stack, player.getInventory().getSelectedSlot(), ammo, fireMode);

		STATES.put(player.getUUID(), newState);
	}

	/**
	 * Starts a reload countdown that replaces any firing State, so a reload cuts off a burst. It
	 * does nothing for a full magazine or while a reload is already running, and it leaves
	 * NEXT_BURST_TICKS unchanged.
	 */
	public static void startReload(ServerPlayer player) {
		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof MediblasterItem)) {
			return;
		}

		int ammo = MediblasterItem.getAmmo(stack);
		if (ammo >= MediblasterItem.MAX_AMMO) {
			return;
		}

		State currentState = STATES.get(player.getUUID());
		if (currentState != null && currentState.mode == Mode.RELOADING) {
			return;
		}

		STATES.put(player.getUUID(), State.reloading(stack, player.getInventory().getSelectedSlot()));
		((MediblasterItem)stack.getItem()).triggerAnimation(player, stack, MediblasterItem.RELOAD_ANIMATION);
		VanillaAbilitySounds.mediblasterReloadStart(player.level(), player);
		player.sendSystemMessage(Component.translatable("message.owjuno.mediblaster.reloading"), true);
	}

	public static void cancel(ServerPlayer player) {
		STATES.remove(player.getUUID());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
		if (event.player().level().isClientSide()) {
			return;
		}

		if (!(event.player() instanceof ServerPlayer player)) {
			return;
		}

		final State state = STATES.get(player.getUUID());
		if (state == null) {
			return;
		}

		// Switching slot, swapping the stack or dying abandons the cycle; a reload cancelled this
		// way leaves ammo unchanged.
		if (!isSameEquippedWeapon(player, state)) {
			cancel(player);
			return;
		}

		if (state.mode == Mode.RELOADING) {
			tickReload(player, state);
		} else {
			tickFiring(player, state);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		UUID id = event.getEntity().getUUID();
		STATES.remove(id);
		NEXT_BURST_TICKS.remove(id);
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		// Only the State is dropped here; the burst cooldown carries across the dimension change.
		STATES.remove(event.getEntity().getUUID());
	}

	private static void tickFiring(ServerPlayer player, State state) {
		ItemStack stack = player.getMainHandItem();

		// Between bursts the mode is chosen again each tick, so presses and releases during the
		// delay take effect. If nothing is held, the cycle ends.
		if (state.mode == Mode.BURST_DELAY) {
			MediblasterFireMode nextMode = state.chooseNextMode();
			if (nextMode == null) {
				cancel(player);
				return;
			}

			state.fireMode = nextMode;

			if (getRemainingCooldownTicks(player) <= 0) {
				int ammo = MediblasterItem.getAmmo(stack);
				if (ammo <= 0) {
					cancel(player);
					return;
				}

				// The switch to FIRING happens here, but because this branch returns, the first
				// shot comes on the next tick.
				state.mode = Mode.FIRING;
				// Remaining ammo caps the burst length. For example, with 2 rounds left and a
				// larger BURST_SIZE, the burst is 2 shots.
				state.shotsRemaining = Math.min(MediblasterItem.BURST_SIZE, ammo);
				state.fireAnimationStarted = false;
			}

			return;
		}

		// One round is consumed per tick; if consumption fails, the burst ends without firing.
		if (state.shotsRemaining <= 0 || !MediblasterItem.consumeOneRound(stack)) {
			finishBurst(player, state, stack);
			return;
		}

		if (!state.fireAnimationStarted) {
			((MediblasterItem)stack.getItem()).triggerAnimation(player, stack, MediblasterItem.FIRE_ANIMATION);
			state.fireAnimationStarted = true;
		}

		MediblasterItem.fireShot(player.level(), player, state.fireMode);
		state.shotsRemaining--;

		// Ending the burst on the tick of its last shot starts the cooldown from that tick rather
		// than one tick later.
		if (state.shotsRemaining <= 0 || MediblasterItem.getAmmo(stack) <= 0) {
			finishBurst(player, state, stack);
		}
	}

	private static void finishBurst(ServerPlayer player, State state, ItemStack stack) {
		int ammo = MediblasterItem.getAmmo(stack);

		// The cooldown is recorded before deciding whether to continue, so even a burst that ends
		// the cycle blocks a new one until it expires. For example, a burst ending at game time
		// 100 allows the next at 100 + BURST_DELAY_TICKS.
		NEXT_BURST_TICKS.put(player.getUUID(), player.level().getGameTime() + MediblasterItem.BURST_DELAY_TICKS);

		MediblasterFireMode nextMode = state.chooseNextMode();
		if (nextMode == null || ammo <= 0) {
			cancel(player);
			return;
		}

		state.fireMode = nextMode;
		state.queuedMode = null;
		state.mode = Mode.BURST_DELAY;
		state.shotsRemaining = 0;
		state.fireAnimationStarted = false;
	}

	/**
	 * Returns the ticks left before a new burst may start, or 0 if there is none. An expired entry
	 * is removed when read, and the long difference is clamped to fit an int.
	 */
	private static int getRemainingCooldownTicks(ServerPlayer player) {
		UUID id = player.getUUID();
		Long nextTick = NEXT_BURST_TICKS.get(id);
		if (nextTick == null) {
			return 0;
		}

		long remaining = nextTick - player.level().getGameTime();
		if (remaining <= 0L) {
			NEXT_BURST_TICKS.remove(id);
			return 0;
		}

		return (int)Math.min(Integer.MAX_VALUE, remaining);
	}

	/**
	 * The count drops before it is tested, so ammo refills on the RELOAD_TICKS-th tick after
	 * startReload. For example, 3 counts down 2, 1, 0 and the reload completes on the third tick.
	 */
	private static void tickReload(ServerPlayer player, State state) {
		state.ticksRemaining--;
		if (state.ticksRemaining > 0) {
			return;
		}

		ItemStack stack = player.getMainHandItem();
		// A completed reload fills to MAX_AMMO, then removes the State, so fire must be pressed
		// again.
		MediblasterItem.setAmmo(stack, MediblasterItem.MAX_AMMO);
		VanillaAbilitySounds.mediblasterReloadComplete(player.level(), player);
		player.sendSystemMessage(Component.translatable("message.owjuno.mediblaster.reload_complete", MediblasterItem.MAX_AMMO), true);
		cancel(player);
	}

	/**
	 * ItemStacks are compared by identity, so a different stack object in the same slot counts as
	 * a change, even if it holds the same item.
	 */
	private static boolean isSameEquippedWeapon(ServerPlayer player, State state) {
		return player.isAlive()
			&& player.getInventory().getSelectedSlot() == state.hotbarSlot
			&& player.getMainHandItem() == state.weaponStack
			&& player.getMainHandItem().getItem() instanceof MediblasterItem;
	}

	private enum Mode {
		FIRING,
		BURST_DELAY,
		RELOADING
	}

	/**
	 * Per-player cycle data. damageHeld and healHeld follow the two buttons independently of mode.
	 * shotsRemaining applies to firing, and ticksRemaining only to RELOADING.
	 */
	private static final class State {
		private final ItemStack weaponStack;
		private final int hotbarSlot;
		private Mode mode;
		private MediblasterFireMode fireMode;
		private MediblasterFireMode queuedMode;
		private boolean damageHeld;
		private boolean healHeld;
		private int shotsRemaining;
		private int ticksRemaining;
		private boolean fireAnimationStarted;

		private State(ItemStack weaponStack, int hotbarSlot) {
			this.weaponStack = weaponStack;
			this.hotbarSlot = hotbarSlot;
		}

		private static State firing(ItemStack stack, int hotbarSlot, int ammo, MediblasterFireMode fireMode) {
			State state = new State(stack, hotbarSlot);
			state.mode = Mode.FIRING;
			state.fireMode = fireMode;
			state.setHeld(fireMode, true);
			state.shotsRemaining = Math.min(MediblasterItem.BURST_SIZE, ammo);
			return state;
		}

		private static State waiting(ItemStack stack, int hotbarSlot, MediblasterFireMode fireMode) {
			State state = new State(stack, hotbarSlot);
			state.mode = Mode.BURST_DELAY;
			state.fireMode = fireMode;
			state.setHeld(fireMode, true);
			return state;
		}

		private static State reloading(ItemStack stack, int hotbarSlot) {
			State state = new State(stack, hotbarSlot);
			state.mode = Mode.RELOADING;
			state.ticksRemaining = MediblasterItem.RELOAD_TICKS;
			return state;
		}

		/**
		 * Any mode other than DAMAGE maps to the heal flag.
		 */
		private void setHeld(MediblasterFireMode mode, boolean held) {
			if (mode == MediblasterFireMode.DAMAGE) {
				damageHeld = held;
			} else {
				healHeld = held;
			}
		}

		private boolean isHeld(MediblasterFireMode mode) {
			return mode == MediblasterFireMode.DAMAGE ? damageHeld : healHeld;
		}

		/**
		 * Picks the queued mode if still held, then the current mode if still held, then DAMAGE
		 * before HEAL. It returns null to end the cycle.
		 */
		private MediblasterFireMode chooseNextMode() {
			if (queuedMode != null && isHeld(queuedMode)) {
				return queuedMode;
			}

			if (fireMode != null && isHeld(fireMode)) {
				return fireMode;
			}

			if (damageHeld) {
				return MediblasterFireMode.DAMAGE;
			}

			if (healHeld) {
				return MediblasterFireMode.HEAL;
			}

			return null;
		}
	}
}
