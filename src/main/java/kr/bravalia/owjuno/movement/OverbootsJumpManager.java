/*
 * Handles server-side double jump and slow fall for players wearing the martian overboots, with
 * UUID sets shared across static methods. tryDoubleJump and setSlowFall are called from outside,
 * while the per-tick handler restores the double jump on landing, caps falling speed while slow
 * fall is on and ends slow fall when the boots can no longer be used. Both abilities defer to
 * GlideBoostManager: neither works during an active glide, and the double jump also waits for the
 * ground reset after a glide. Client effects are sent through ModNetwork as start and stop events.
 */
package kr.bravalia.owjuno.movement;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import kr.bravalia.owjuno.advancement.ModAdvancements;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.network.OverbootsEffectPacket;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverbootsJumpManager {
    /**
     * Same upward speed as the glide jump.
     */
    public static final double DOUBLE_JUMP_VELOCITY = 0.7D;
    /**
     * Downward speed limit while slow fall is on; faster falls are raised to this, slower ones are
     * left alone.
     */
    public static final double SLOW_FALL_VELOCITY = -0.19D;

    /**
     * Players who used their one air jump; cleared on landing or when the boots become unusable.
     */
    private static final Set<UUID> USED_DOUBLE_JUMP = new HashSet<>();
    private static final Set<UUID> SLOW_FALL_PLAYERS = new HashSet<>();
    /**
     * Makes the slow fall sound play once per slow fall session, on its first tick of downward
     * motion.
     */
    private static final Set<UUID> SLOW_FALL_SOUND_PLAYED = new HashSet<>();

    private OverbootsJumpManager() {
    }

    /**
     * Allowed once per time in the air; setting y directly discards any falling speed. A double
     * jump also ends slow fall and notifies the client.
     */
    public static void tryDoubleJump(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!canDoubleJump(player) || USED_DOUBLE_JUMP.contains(id)) {
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        player.setDeltaMovement(movement.x, DOUBLE_JUMP_VELOCITY, movement.z);
        player.hurtMarked = true;
        player.fallDistance = 0.0F;
        USED_DOUBLE_JUMP.add(id);
        ModAdvancements.award(player, ModAdvancements.DOUBLE_JUMP);
        if (SLOW_FALL_PLAYERS.remove(id)) {
            SLOW_FALL_SOUND_PLAYED.remove(id);
            ModNetwork.sendOverbootsEffect(player, OverbootsEffectPacket.EffectType.SLOW_FALL_STOP);
        }
        VanillaAbilitySounds.overbootsDoubleJump(player.level(), player);
        ModNetwork.sendOverbootsEffect(player, OverbootsEffectPacket.EffectType.DOUBLE_JUMP);
    }

    /**
     * Set add and remove report whether they changed anything, so repeated enable or disable
     * requests send no duplicate effects; an enable while the boots are unusable acts as a
     * disable.
     */
    public static void setSlowFall(ServerPlayer player, boolean enabled) {
        UUID id = player.getUUID();
        if (enabled && canUseOverbootsBase(player)) {
            if (SLOW_FALL_PLAYERS.add(id)) {
                SLOW_FALL_SOUND_PLAYED.remove(id);
                ModNetwork.sendOverbootsEffect(player, OverbootsEffectPacket.EffectType.SLOW_FALL_START);
            }
        } else if (SLOW_FALL_PLAYERS.remove(id)) {
            SLOW_FALL_SOUND_PLAYED.remove(id);
            ModNetwork.sendOverbootsEffect(player, OverbootsEffectPacket.EffectType.SLOW_FALL_STOP);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player().level().isClientSide()) {
            return;
        }

        Player player = event.player();
        UUID id = player.getUUID();
        // Landing or losing the base conditions restores the double jump.
        if (player.onGround() || !canUseOverbootsBase(player)) {
            USED_DOUBLE_JUMP.remove(id);
        }

        if (!canUseOverbootsBase(player)) {
            // The ServerPlayer check is needed because the packet helper takes a ServerPlayer
            // while the event gives a Player.
            if (SLOW_FALL_PLAYERS.remove(id) && player instanceof ServerPlayer serverPlayer) {
                SLOW_FALL_SOUND_PLAYED.remove(id);
                ModNetwork.sendOverbootsEffect(serverPlayer, OverbootsEffectPacket.EffectType.SLOW_FALL_STOP);
            }
            return;
        }

        if (SLOW_FALL_PLAYERS.contains(id)) {
            Vec3 movement = player.getDeltaMovement();
            // add returns false after the first downward tick, so the sound does not repeat until
            // slow fall restarts.
            if (movement.y < 0.0D && SLOW_FALL_SOUND_PLAYED.add(id)
                    && player instanceof ServerPlayer serverPlayer) {
                VanillaAbilitySounds.overbootsSlowFall(serverPlayer.level(), serverPlayer);
            }
            if (movement.y < SLOW_FALL_VELOCITY) {
                player.setDeltaMovement(movement.x, SLOW_FALL_VELOCITY, movement.z);
            }
            // Resetting fall distance on every slow fall tick keeps fall damage from building up.
            player.fallDistance = 0.0F;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerState(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clearPlayerState(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearPlayerState(event.getEntity().getUUID());
    }

    /**
     * Requires being airborne and clear of the post-glide ground reset, on top of the base
     * conditions.
     */
    private static boolean canDoubleJump(ServerPlayer player) {
        return !player.onGround()
                && !GlideBoostManager.requiresGroundReset(player)
                && canUseOverbootsBase(player);
    }

    /**
     * Checked both to use and to keep the abilities; any failure ends slow fall on the next tick.
     */
    private static boolean canUseOverbootsBase(Player player) {
        return player.isAlive()
                && !GlideBoostManager.isActive(player)
                && !player.getAbilities().flying
                && !player.isFallFlying()
                && !player.isPassenger()
                && !player.isInWaterOrSwimmable()
                && !player.isInLava()
                && !player.onClimbable()
                && player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MARTIAN_OVERBOOTS.get());
    }

    /**
     * Clears all three sets so a new life or dimension starts with the double jump available and
     * no slow fall.
     */
    private static void clearPlayerState(UUID id) {
        USED_DOUBLE_JUMP.remove(id);
        SLOW_FALL_PLAYERS.remove(id);
        SLOW_FALL_SOUND_PLAYED.remove(id);
    }
}
