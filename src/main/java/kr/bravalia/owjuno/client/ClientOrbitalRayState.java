/*
 * Holds the client's copy of the orbital ray state and a smoothed strength for the boost overlay.
 * set and setBoostActive store incoming values, and each client tick moves overlayStrength one
 * step toward 1 or 0 and counts remainingTicks down. getBoostOverlayStrength blends the last two
 * tick values for smooth frames. Every field is reset once the player is gone.
 */
package kr.bravalia.owjuno.client;

import kr.bravalia.owjuno.ability.OrbitalRayManager;
import kr.bravalia.owjuno.network.OrbitalRayStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "owjuno",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ClientOrbitalRayState {
    private static float charge;
    private static OrbitalRayStatePacket.Phase phase = OrbitalRayStatePacket.Phase.IDLE;
    private static int remainingTicks;
    private static boolean boostActive;
    /**
     * The previous and current tick values let rendering interpolate between ticks.
     */
    private static float previousOverlayStrength;
    private static float overlayStrength;

    private ClientOrbitalRayState() {
    }

    public static void set(
            float newCharge,
            OrbitalRayStatePacket.Phase newPhase,
            int newRemainingTicks
    ) {
        // Charge is clamped to 0..MAX_CHARGE and negative tick counts become 0.
        charge = Math.max(0.0F, Math.min(OrbitalRayManager.MAX_CHARGE, newCharge));
        phase = newPhase;
        remainingTicks = Math.max(0, newRemainingTicks);
    }

    public static float getCharge() {
        return charge;
    }

    public static OrbitalRayStatePacket.Phase getPhase() {
        return phase;
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    public static boolean isCasting() {
        return phase == OrbitalRayStatePacket.Phase.CASTING;
    }

    public static boolean isActive() {
        return phase == OrbitalRayStatePacket.Phase.ACTIVE;
    }

    public static void setBoostActive(boolean active) {
        boostActive = active;
    }

    /**
     * partialTick 0 returns the previous tick's strength and 1 returns the current one.
     */
    public static float getBoostOverlayStrength(float partialTick) {
        return Mth.lerp(partialTick, previousOverlayStrength, overlayStrength);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        // With no player, every field goes back to its idle default.
        if (Minecraft.getInstance().player == null) {
            charge = 0.0F;
            phase = OrbitalRayStatePacket.Phase.IDLE;
            remainingTicks = 0;
            boostActive = false;
            previousOverlayStrength = 0.0F;
            overlayStrength = 0.0F;
            return;
        }
        // Saved before stepping, so interpolation runs from the old value to the new one.
        previousOverlayStrength = overlayStrength;
        float target = boostActive ? 1.0F : 0.0F;
        // Rises at most 0.14 per tick and falls at most 0.08: 0 to 1 takes about 8 ticks and 1 to
        // 0 about 13.
        float speed = boostActive ? 0.14F : 0.08F;
        overlayStrength += Mth.clamp(target - overlayStrength, -speed, speed);
        // Counts down locally between updates from set and stops at zero.
        if (remainingTicks > 0) {
            remainingTicks--;
        }
    }
}
