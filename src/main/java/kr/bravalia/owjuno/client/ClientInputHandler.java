/*
 * Turns local key state into client-side movement changes and server messages once per client
 * tick. It covers the overboots double jump and slow fall, the two Mediblaster fire modes and the
 * ability keys, and while the Pulsar lock runs it sends the on-screen targets. Static fields keep
 * the previous tick's key and fire states, so most messages are sent only when a state changes,
 * and all of them are cleared while no player exists. onInteractionKey stops vanilla swings for
 * Mediblaster and Pulsar clicks and sets a flag that onClientTick keeps until attack is released.
 * findPulsarCandidates builds a camera basis from the look vector and keeps nearby living entities
 * whose aim point falls inside the view.
 */
package kr.bravalia.owjuno.client;

import java.util.Comparator;
import java.util.List;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;
import kr.bravalia.owjuno.combat.MediblasterFireMode;
import kr.bravalia.owjuno.item.MediblasterItem;
import kr.bravalia.owjuno.movement.OverbootsJumpManager;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientInputHandler {
    /**
     * The fire states last reported to the server for DAMAGE (attack) and HEAL (use), so
     * sendFireHeld goes out only on a start or stop edge.
     */
    private static boolean lastAttackHeld;
    private static boolean lastUseHeld;
    /**
     * The previous tick's jump key, used to detect a fresh press for the double jump and the
     * glide-boost jump.
     */
    private static boolean lastJumpHeld;
    /**
     * Set only after jump has been released while airborne, so the key still held from the ground
     * jump cannot trigger the double jump at once.
     */
    private static boolean airborneJumpArmed;
    /**
     * Limits the double jump to one per airtime; only landing clears it.
     */
    private static boolean clientDoubleJumpUsed;
    /**
     * The slow-fall state last sent to the server and the trail renderer.
     */
    private static boolean slowFallActive;
    /**
     * Set by an attack click during Pulsar so the same held attack button does not start DAMAGE
     * fire; cleared once the button is up.
     */
    private static boolean suppressMediblasterAttackUntilRelease;

    private ClientInputHandler() {
    }

    /**
     * Uses the same conditions as canFire in onClientTick but reads the raw keys, so the
     * suppression flag is not taken into account here.
     */
    public static boolean isLocalMediblasterFiring() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null
                && minecraft.gui.screen() == null
                && !ClientPulsarState.isActive()
                && minecraft.player.getMainHandItem().getItem() instanceof MediblasterItem
                && (minecraft.options.keyAttack.isDown() || minecraft.options.keyUse.isDown());
    }

    /**
     * While glide boost is active and no overboots are worn, removes jump from the movement input
     * so vanilla does not jump. onClientTick still reads keyJump directly and passes fresh presses
     * to tryLocalJump; with overboots the input is left unchanged.
     */
    @SubscribeEvent
    public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || event.getEntity() != minecraft.player || !ClientGlideBoostController.isLocalActive()) {
            return;
        }
        boolean wearingOverboots = minecraft.player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MARTIAN_OVERBOOTS.get());
        if (!wearingOverboots && event.getInput().keyPresses.jump()) {
            event.getInput().keyPresses = event.getInput().keyPresses.jump(false);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player, for example between worlds, every edge and suppression flag is reset so
        // that nothing stale fires in the next session.
        if (minecraft.player == null) {
            lastAttackHeld = false;
            lastUseHeld = false;
            lastJumpHeld = false;
            airborneJumpArmed = false;
            clientDoubleJumpUsed = false;
            slowFallActive = false;
            suppressMediblasterAttackUntilRelease = false;
            ClientPulsarState.reset();
            return;
        }

        boolean jumpHeld = minecraft.options.keyJump.isDown();
        boolean wearingOverboots = minecraft.player.getItemBySlot(EquipmentSlot.FEET).is(ModItems.MARTIAN_OVERBOOTS.get());
        // The shared gate for double jump and slow fall: boots worn, no screen open, glide boost
        // off, and truly airborne, which rules out flying, elytra, riding, liquids and ladders.
        boolean canUseOverbootsBase = wearingOverboots
                && minecraft.gui.screen() == null
                && !ClientGlideBoostController.isLocalActive()
                && !minecraft.player.onGround()
                && !minecraft.player.getAbilities().flying
                && !minecraft.player.isFallFlying()
                && !minecraft.player.isPassenger()
                && !minecraft.player.isInWaterOrSwimmable()
                && !minecraft.player.isInLava()
                && !minecraft.player.onClimbable();
        // The glide controller's ground-reset requirement blocks only the double jump; slow fall
        // still uses the base gate.
        boolean canDoubleJump = canUseOverbootsBase && !ClientGlideBoostController.isLocalGroundResetRequired();
        // Example: press jump on the ground and keep holding it, and once airborne the flag stays
        // false. Release it and the flag becomes true; the next press then double-jumps.
        if (minecraft.player.onGround()) {
            airborneJumpArmed = false;
            clientDoubleJumpUsed = false;
        } else if (!jumpHeld) {
            airborneJumpArmed = true;
        }
        // The jump velocity is applied locally for an immediate response, and fall distance is
        // cleared. The server is told via sendOverbootsJump, and the arm and used flags are
        // updated so the jump cannot repeat before landing.
        if (jumpHeld && !lastJumpHeld && airborneJumpArmed && !clientDoubleJumpUsed && canDoubleJump) {
            Vec3 movement = minecraft.player.getDeltaMovement();
            minecraft.player.setDeltaMovement(movement.x, OverbootsJumpManager.DOUBLE_JUMP_VELOCITY, movement.z);
            minecraft.player.hurtMarked = true;
            minecraft.player.fallDistance = 0.0F;
            ModNetwork.sendOverbootsJump();
            airborneJumpArmed = false;
            clientDoubleJumpUsed = true;
            ClientOverbootsTrailRenderer.startLocalDoubleJump();
        }
        // Slow fall applies only while descending with jump held. A downward speed below
        // SLOW_FALL_VELOCITY is raised to it; a slower descent is left alone.
        boolean shouldSlowFall = canUseOverbootsBase && jumpHeld && minecraft.player.getDeltaMovement().y < 0.0D;
        if (shouldSlowFall) {
            Vec3 movement = minecraft.player.getDeltaMovement();
            if (movement.y < OverbootsJumpManager.SLOW_FALL_VELOCITY) {
                minecraft.player.setDeltaMovement(movement.x, OverbootsJumpManager.SLOW_FALL_VELOCITY, movement.z);
                minecraft.player.fallDistance = 0.0F;
            }
        }
        // The renderer and the server are notified only when the slow-fall state changes, not on
        // every tick.
        if (shouldSlowFall != slowFallActive) {
            ClientOverbootsTrailRenderer.setLocalSlowFall(shouldSlowFall);
            ModNetwork.sendOverbootsSlowFall(shouldSlowFall);
            slowFallActive = shouldSlowFall;
        }
        // A fresh jump press during glide boost goes to the controller instead of the overboots.
        if (ClientGlideBoostController.isLocalActive() && jumpHeld && !lastJumpHeld) {
            ClientGlideBoostController.tryLocalJump();
        }
        // This must follow both edge checks above, or neither would ever see a rising edge.
        lastJumpHeld = jumpHeld;

        boolean holdingMediblaster = minecraft.player.getMainHandItem().getItem() instanceof MediblasterItem;
        boolean canFire = holdingMediblaster && minecraft.gui.screen() == null && !ClientPulsarState.isActive();
        // The flag is cleared before attackHeld is computed, so a release on this tick allows
        // firing on the next press.
        if (suppressMediblasterAttackUntilRelease && !minecraft.options.keyAttack.isDown()) {
            suppressMediblasterAttackUntilRelease = false;
        }
        boolean attackHeld = canFire && !suppressMediblasterAttackUntilRelease && minecraft.options.keyAttack.isDown();
        boolean useHeld = canFire && minecraft.options.keyUse.isDown();

        // Losing the ability to fire (item switched, screen opened, Pulsar started) while either
        // mode is on sends one cancel and clears both states, instead of two separate stop
        // messages.
        if (!canFire && (lastAttackHeld || lastUseHeld)) {
            ModNetwork.sendCancelAttack();
            lastAttackHeld = false;
            lastUseHeld = false;
        } else if (canFire) {
            if (attackHeld != lastAttackHeld) {
                ModNetwork.sendFireHeld(MediblasterFireMode.DAMAGE, attackHeld);
                lastAttackHeld = attackHeld;
            }
            if (useHeld != lastUseHeld) {
                ModNetwork.sendFireHeld(MediblasterFireMode.HEAL, useHeld);
                lastUseHeld = useHeld;
            }
        }

        // Each loop drains all queued clicks. A click made while a screen is open is discarded
        // rather than kept for a later tick.
        while (ClientKeyMappings.RELOAD.consumeClick()) {
            if (holdingMediblaster && minecraft.gui.screen() == null) {
                ModNetwork.sendReload();
            }
        }
        while (ClientKeyMappings.GLIDE_BOOST.consumeClick()) {
            if (minecraft.gui.screen() == null) {
                ModNetwork.sendGlideBoostToggle();
            }
        }
        // Hyper Ring clicks are ignored during Pulsar and need a Hyper Ring device in the offhand.
        while (ClientKeyMappings.HYPER_RING.consumeClick()) {
            if (ClientPulsarState.isActive()) {
                continue;
            }
            if (minecraft.gui.screen() == null && ModItems.isHyperRingDevice(minecraft.player.getOffhandItem())) {
                ModNetwork.sendHyperRingActivate();
            }
        }
        while (ClientKeyMappings.ORBITAL_RAY.consumeClick()) {
            if (!ClientPulsarState.isActive()
                    && minecraft.gui.screen() == null
                    && minecraft.player.getOffhandItem().is(ModItems.HYPER_RING_ORBITAL_DEVICE.get())) {
                ModNetwork.sendOrbitalRayActivate();
            }
        }
        while (ClientKeyMappings.PULSAR_TORPEDO.consumeClick()) {
            if (minecraft.gui.screen() == null) {
                ModNetwork.sendPulsarToggle();
            }
        }

        // Pulsar state is ticked before its locking state is read, and the candidate list is
        // resent on every tick of the lock.
        ClientPulsarState.tick();
        if (ClientPulsarState.isLocking() && minecraft.gui.screen() == null) {
            ModNetwork.sendPulsarCandidates(findPulsarCandidates(minecraft));
        }
        ClientGlideBoostController.tick(minecraft);
    }

    /**
     * Returns true for interactions it consumes. An attack during Pulsar never swings and fires
     * only when the lock has a completed target. A Mediblaster attack or use suppresses the swing
     * and is consumed, leaving firing to the held-key messages in onClientTick.
     */
    @SubscribeEvent
    public static boolean onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return false;
        }
        if (event.isAttack() && ClientPulsarState.isActive()) {
            event.setSwingHand(false);
            // Stops the held attack from turning into Mediblaster DAMAGE fire after Pulsar ends,
            // until the button is released.
            suppressMediblasterAttackUntilRelease = true;
            if (ClientPulsarState.isLocking() && ClientPulsarState.hasCompletedTarget()) {
                ModNetwork.sendPulsarFire();
            }
            return true;
        }
        boolean holdingMediblaster = minecraft.player.getMainHandItem().getItem() instanceof MediblasterItem;
        if (!holdingMediblaster) {
            return false;
        }
        if (!event.isAttack() && !event.isUseItem()) {
            return false;
        }
        event.setSwingHand(false);
        return true;
    }

    /**
     * Returns up to MAX_TARGETS entity ids, nearest first, or an empty list without a player or
     * level.
     */
    private static List<Integer> findPulsarCandidates(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            return List.of();
        }
        Vec3 eye = player.getEyePosition(1.0F);
        Vec3 look = player.getViewVector(1.0F).normalize();
        Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = look.cross(worldUp);
        // When looking straight up or down the cross product is nearly zero, so a fixed X axis
        // stands in for the right vector.
        if (right.lengthSqr() < 1.0E-6D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.normalize();
        }
        Vec3 up = right.cross(look).normalize();
        double verticalFov = Math.toRadians(minecraft.options.fov().get());
        // Math.max(1, …) avoids dividing by a zero window height.
        double aspect = minecraft.getWindow().getWidth() / (double) Math.max(1, minecraft.getWindow().getHeight());
        // Horizontal half-angle tangent derived from the vertical FOV and the window aspect ratio
        double horizontalLimit = Math.tan(2.0D * Math.atan(Math.tan(verticalFov * 0.5D) * aspect) * 0.5D);
        // Example: a 70° FOV gives tan 35° ≈ 0.700. On a 1920×1080 window the tan/atan pair above
        // cancels, so horizontalLimit ≈ 0.700 × 1.778 ≈ 1.245.
        double verticalLimit = Math.tan(verticalFov * 0.5D);
        // An effectively final copy of right, because the filter lambda below needs one.
        Vec3 finalRight = right;
        // The search box is the player's bounding box grown by MAX_RANGE on every side, so it is a
        // cube rather than a sphere. The matches are filtered, sorted by squared distance and cut
        // to MAX_TARGETS.
        return minecraft.level.getEntitiesOfClass(
                        LivingEntity.class,
                        player.getBoundingBox().inflate(PulsarTorpedoManager.MAX_RANGE),
                        target -> isClientCandidate(player, target)
                                && player.hasLineOfSight(target)
                                && isInsideView(eye, look, finalRight, up, horizontalLimit, verticalLimit, target)
                ).stream()
                .sorted(Comparator.comparingDouble(player::distanceToSqr))
                .limit(PulsarTorpedoManager.MAX_TARGETS)
                .map(Entity::getId)
                .toList();
    }

    /**
     * Excludes the player, dead entities, spectators and armor stands.
     */
    private static boolean isClientCandidate(Player player, LivingEntity target) {
        return target != player
                && target.isAlive()
                && !target.isSpectator()
                && !(target instanceof ArmorStand);
    }

    /**
     * The aim point sits at 55% of the target's height. Its sideways and vertical offsets are
     * divided by its forward distance and compared with the tangent limits. Example: 10 forward
     * and 3 right gives 0.3, which is within 1.245.
     */
    private static boolean isInsideView(Vec3 eye, Vec3 look, Vec3 right, Vec3 up, double horizontalLimit, double verticalLimit, LivingEntity target) {
        Vec3 offset = target.position().add(0.0D, target.getBbHeight() * 0.55D, 0.0D).subtract(eye);
        double forward = offset.dot(look);
        // Rejects targets behind the eye or almost level with it, where dividing by forward would
        // blow up.
        if (forward <= 0.05D) {
            return false;
        }
        double horizontal = Math.abs(offset.dot(right) / forward);
        double vertical = Math.abs(offset.dot(up) / forward);
        return horizontal <= horizontalLimit && vertical <= verticalLimit;
    }
}
