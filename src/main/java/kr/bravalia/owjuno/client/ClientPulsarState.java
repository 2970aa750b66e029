/*
 * Mirrors the server's pulsar lock state on the client. handle copies each PulsarStatePacket into
 * shared static fields. tick, called once per client tick, counts the return timer and cooldown
 * down between packets and eases each target's lock bar toward the server value. Renderers read
 * the result through the getters and the partialTick-aware progress methods, and reset puts
 * everything back to idle.
 */
package kr.bravalia.owjuno.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;
import kr.bravalia.owjuno.network.PulsarStatePacket;

public final class ClientPulsarState {
    private static PulsarStatePacket.Phase phase = PulsarStatePacket.Phase.IDLE;
    private static int remainingTicks;
    private static int cooldownTicks;
    private static int cooldownTotalTicks;
    private static boolean everLockedTarget;
    private static List<PulsarStatePacket.Target> targets = List.of();
    /**
     * Eased lock fraction from 0 to 1 per target entity id; it is filled only while LOCKING and
     * cleared in every other phase.
     */
    private static final Map<Integer, Float> visualProgress = new HashMap<>();
    private static final float VISUAL_PROGRESS_PER_TICK = 0.1F;

    private ClientPulsarState() {
    }

    public static void handle(PulsarStatePacket packet) {
        phase = packet.phase();
        remainingTicks = packet.remainingTicks();
        int nextCooldown = packet.cooldownTicks();
        // cooldownTotalTicks is the denominator for cooldownProgress and is replaced when the
        // cooldown jumps up or when no total is known yet. Example: the client holds 40 and a
        // packet says 200, so the total becomes 200; a later packet saying 39 leaves it at 200.
        if (nextCooldown > cooldownTicks || cooldownTotalTicks <= 0 && nextCooldown > 0) {
            cooldownTotalTicks = nextCooldown;
        }
        cooldownTicks = nextCooldown;
        // A zero or negative cooldown drops the total, so cooldownProgress reports 0.
        if (cooldownTicks <= 0) {
            cooldownTotalTicks = 0;
        }
        everLockedTarget = packet.everLockedTarget();
        targets = packet.targets();
    }

    public static void tick() {
        if (phase == PulsarStatePacket.Phase.LOCKING) {
            updateVisualProgress();
        } else {
            visualProgress.clear();
        }
        // RETURNING is counted down locally, so the client falls back to IDLE and clears targets
        // when the timer runs out, even if no further packet arrives.
        if (phase == PulsarStatePacket.Phase.RETURNING) {
            if (remainingTicks > 0) {
                remainingTicks--;
            }
            if (remainingTicks <= 0) {
                phase = PulsarStatePacket.Phase.IDLE;
                targets = List.of();
                visualProgress.clear();
            }
        }
        // The cooldown is also predicted locally; the next packet overwrites it.
        if (cooldownTicks > 0) {
            cooldownTicks--;
            if (cooldownTicks <= 0) {
                cooldownTotalTicks = 0;
            }
        }
    }

    /**
     * Each target's shown value rises by at most 0.1 per tick toward the server fraction, so a bar
     * takes at least ten ticks to fill, but it drops at once if the server value falls. Example:
     * server 0.6 with 0.3 stored gives 0.4. Ids no longer among the targets are removed.
     */
    private static void updateVisualProgress() {
        Set<Integer> activeIds = new HashSet<>();
        for (PulsarStatePacket.Target target : targets) {
            activeIds.add(target.entityId());
            float authoritative = Math.max(0.0F, Math.min(1.0F, target.progressTicks() / (float) PulsarTorpedoManager.LOCK_TICKS_PER_TARGET));
            float current = visualProgress.getOrDefault(target.entityId(), 0.0F);
            if (authoritative < current) {
                current = authoritative;
            } else {
                current = Math.min(authoritative, current + VISUAL_PROGRESS_PER_TICK);
            }
            visualProgress.put(target.entityId(), current);
        }
        visualProgress.keySet().removeIf(id -> !activeIds.contains(id));
    }

    public static boolean isActive() {
        return phase == PulsarStatePacket.Phase.DEPLOYING || phase == PulsarStatePacket.Phase.LOCKING;
    }

    public static boolean isLocking() {
        return phase == PulsarStatePacket.Phase.LOCKING;
    }

    public static int getRemainingTicks() {
        return remainingTicks;
    }

    public static int getCooldownTicks() {
        return cooldownTicks;
    }

    /**
     * Fraction of the cooldown still left, starting at 1 and falling toward 0; for example, 50 of
     * 200 ticks gives 0.25.
     */
    public static float cooldownProgress() {
        if (cooldownTicks <= 0 || cooldownTotalTicks <= 0) {
            return 0.0F;
        }
        return Math.max(0.0F, Math.min(1.0F, cooldownTicks / (float)cooldownTotalTicks));
    }

    public static boolean hasCompletedTarget() {
        for (PulsarStatePacket.Target target : targets) {
            if (target.complete()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEverLockedTarget() {
        return everLockedTarget;
    }

    public static List<PulsarStatePacket.Target> getTargets() {
        return targets;
    }

    /**
     * Completed targets are always full. Otherwise the base is the eased value, or the raw server
     * fraction if the id has no entry yet. partialTick's share of one lock tick is added so the
     * bar moves between ticks, and the result is capped at 1.
     */
    public static float getVisualProgress(PulsarStatePacket.Target target, float partialTick) {
        float authoritative = Math.max(0.0F, Math.min(1.0F, target.progressTicks() / (float) PulsarTorpedoManager.LOCK_TICKS_PER_TARGET));
        if (target.complete()) {
            return 1.0F;
        }
        float base = visualProgress.getOrDefault(target.entityId(), authoritative);
        float subTick = Math.max(0.0F, Math.min(1.0F, partialTick)) / PulsarTorpedoManager.LOCK_TICKS_PER_TARGET;
        return Math.max(0.0F, Math.min(1.0F, base + subTick));
    }

    /**
     * Remaining lock-mode time as a fraction of LOCK_MODE_TICKS; subtracting partialTick lets the
     * bar shrink smoothly between ticks.
     */
    public static float timerProgress(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (remainingTicks - partialTick) / PulsarTorpedoManager.LOCK_MODE_TICKS));
    }

    public static void reset() {
        phase = PulsarStatePacket.Phase.IDLE;
        remainingTicks = 0;
        cooldownTicks = 0;
        cooldownTotalTicks = 0;
        everLockedTarget = false;
        targets = List.of();
        visualProgress.clear();
    }
}
