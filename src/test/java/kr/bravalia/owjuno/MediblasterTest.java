/*
 * Drives the Mediblaster through a booted game host and checks burst firing, healing, reloading,
 * the ammo bar and HUD, damage falloff, input queuing, the tracer packet layout and cooldown
 * labels. Most tests call scene() for a fresh world with the gun in the main hand, then press keys
 * and step ticks. tracers() drains the shared SimpleChannel.DELIVERED list on every call, so each
 * read sees only packets sent since the previous read.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import host.Launcher;

import kr.bravalia.owjuno.client.ClientKeyMappings;
import kr.bravalia.owjuno.client.ClientOrbitalRayState;
import kr.bravalia.owjuno.item.MediblasterItem;
import kr.bravalia.owjuno.network.MediblasterTracerPacket;
import kr.bravalia.owjuno.network.MediblasterTracerPacket.EffectType;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.SimpleChannel;

import org.junit.jupiter.api.Test;

class MediblasterTest {
    private Launcher host;
    private ItemStack gun;

    /**
     * Clearing DELIVERED after setup keeps setup packets out of the per-tick tracer counts.
     */
    private void scene() {
        host = Launcher.boot();
        host.newWorld();
        host.addPlayer(0.5, 0, 0.5);
        gun = new ItemStack(ModItems.MEDIBLASTER.get());
        host.equip(EquipmentSlot.MAINHAND, gun);
        SimpleChannel.DELIVERED.clear();
    }

    /**
     * Empties the whole list, other message types included, so a call whose result is ignored just
     * discards pending packets.
     */
    private List<MediblasterTracerPacket> tracers() {
        List<MediblasterTracerPacket> tracers = new ArrayList<>();
        for (Object message : SimpleChannel.DELIVERED) {
            if (message instanceof MediblasterTracerPacket tracer) {
                tracers.add(tracer);
            }
        }
        SimpleChannel.DELIVERED.clear();
        return tracers;
    }

    /**
     * An empty set means the advancement has not been earned.
     */
    private Set<String> awarded(String name) {
        return host.player.getAdvancements().awardedCriteria(Identifier.fromNamespaceAndPath("owjuno", name));
    }

    private List<String> messages() {
        return host.player.receivedMessages.stream().map(Component::getString).toList();
    }

    @Test
    void holdingAttackFiresDamageBurstAtMob() {
        scene();
        // The mob starts 4 blocks ahead, so the first shot is within 5 blocks: multiplier 1.0, 2.0
        // damage and a 0.35 * 0.4 = 0.14 block knockback along z. Later shots use the measured
        // tracer end because the knockback changes the distance.
        Launcher.Mob mob = host.addMob(0.5, 0, 4.5);
        Vec3 eye = host.player.getEyePosition();
        host.hold(host.minecraft.options.keyAttack);
        float health = mob.getHealth();
        for (int round = 1; round <= 12; round++) {
            host.tick();
            List<MediblasterTracerPacket> tracers = tracers();
            assertEquals(1, tracers.size());
            MediblasterTracerPacket tracer = tracers.getFirst();
            assertEquals(host.player.getId(), tracer.shooterEntityId());
            assertEquals(EffectType.DAMAGE, tracer.effectType());
            assertTrue(tracer.entityHit());
            // The final shot can deal no more than the health left.
            float expected = Math.min(health, 2.0F * MediblasterItem.getDistanceMultiplier(eye.distanceTo(tracer.end())));
            assertEquals(expected, health - mob.getHealth(), 1.0E-4F);
            if (round == 1) {
                assertEquals(2.0F, expected);
                assertEquals(0.35 * 0.4, mob.getZ() - 4.5, 1.0E-9);
            }
            health = mob.getHealth();
            assertEquals(180 - round, MediblasterItem.getAmmo(gun));
        }
        assertFalse(mob.isAlive());
        assertEquals(Set.of("trigger"), awarded("kill_with_mediblaster"));
        assertEquals(20.0F, ClientOrbitalRayState.getCharge(), 1.0E-4F);
        // The burst stops at 12 shots although attack stays held, so ammo stays at 180 - 12 = 168.
        host.ticks(5);
        assertEquals(168, MediblasterItem.getAmmo(gun));
    }

    @Test
    void holdingUseHealsHurtAlly() {
        scene();
        Launcher.Mob ally = host.addMob(0.5, 0, 4.5);
        ally.tame(host.player);
        host.hold(host.minecraft.options.keyUse);
        // A shot at a full-health ally restores nothing, adds no charge and grants no advancement.
        host.tick();
        assertEquals(EffectType.HEAL, tracers().getFirst().effectType());
        assertEquals(20.0F, ally.getHealth());
        assertEquals(0.0F, ClientOrbitalRayState.getCharge());
        assertTrue(awarded("heal_with_mediblaster").isEmpty());

        // From 12 health each tick heals 2, so the ally reaches the 20 cap three ticks into the
        // following ten.
        ally.setHealth(12.0F);
        host.tick();
        assertEquals(14.0F, ally.getHealth());
        assertEquals(Set.of("trigger"), awarded("heal_with_mediblaster"));
        host.ticks(10);
        assertEquals(20.0F, ally.getHealth());
        // Charge 8 equals the health actually restored, 12 up to 20.
        assertEquals(8.0F, ClientOrbitalRayState.getCharge(), 1.0E-4F);
        assertEquals(168, MediblasterItem.getAmmo(gun));
    }

    @Test
    void reloadRefillsAfterThirtyTicksAndEmptyGunRefuses() {
        scene();
        host.click(ClientKeyMappings.RELOAD);
        host.tick();
        assertEquals(List.of(), messages());

        // One tick of holding starts a whole 12-round burst that runs on after release.
        host.hold(host.minecraft.options.keyAttack);
        host.tick();
        host.release(host.minecraft.options.keyAttack);
        host.ticks(11);
        assertEquals(168, MediblasterItem.getAmmo(gun));

        // The second press mid-reload neither restarts the timer nor repeats the message: the
        // refill lands 10 + 19 + 1 = 30 ticks after the first press.
        host.click(ClientKeyMappings.RELOAD);
        host.ticks(10);
        host.click(ClientKeyMappings.RELOAD);
        host.ticks(19);
        assertEquals(168, MediblasterItem.getAmmo(gun));
        assertEquals(List.of("Reloading Mediblaster..."), messages());
        host.tick();
        assertEquals(180, MediblasterItem.getAmmo(gun));
        assertEquals(List.of("Reloading Mediblaster...", "Mediblaster reloaded: 180 rounds"), messages());

        // Drains leftover tracers so the empty-gun check below starts from an empty list.
        tracers();
        MediblasterItem.setAmmo(gun, 0);
        host.hold(host.minecraft.options.keyAttack);
        host.tick();
        assertEquals("Mediblaster is out of ammo. Press Reload.", messages().getLast());
        assertEquals(List.of(), tracers());
    }

    @Test
    void ammoBarAndAbilityHudAfterFiring() {
        scene();
        assertFalse(gun.isBarVisible());
        host.hold(host.minecraft.options.keyAttack);
        host.tick();
        host.release(host.minecraft.options.keyAttack);
        host.ticks(11);
        assertTrue(gun.isBarVisible());
        // No bar shows on a full magazine; after one burst the width is 13 * 168 / 180 = 12.13,
        // rounded to 12.
        assertEquals(Math.round(13 * 168 / 180.0F), gun.getBarWidth());
        assertEquals(0x2ED8FF, gun.getBarColor());

        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.PULSAR_GLIDE_BOOSTER.get()));
        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_ORBITAL_DEVICE.get()));
        host.frame();
        List<String> texts = host.gui.textStrings();
        assertTrue(texts.contains("168 | 180"), texts::toString);
        assertTrue(texts.containsAll(List.of("G", "J", "H", "V")), texts::toString);
        // The regex cuts each texture path to its bare file name, and the expected list pins the
        // icon draw order.
        assertEquals(List.of("glide_boost", "pulsar_torpedo", "hyper_ring", "orbital_ray", "mediblaster"),
                host.gui.blits.stream().map(blit -> blit.texture().getPath().replaceAll(".*/|\\.png", "")).toList());
    }

    @Test
    void distanceFalloffStages() {
        // Exactly 5, 10 and 15 blocks still get the higher stage; any distance beyond them drops
        // one stage.
        float[] expected = {1.0F, 0.75F, 0.75F, 0.5F, 0.5F, 0.25F};
        double[] distances = {5.0, 5.001, 10.0, 10.001, 15.0, 15.001};
        for (int i = 0; i < distances.length; i++) {
            assertEquals(expected[i], MediblasterItem.getDistanceMultiplier(distances[i]), "at " + distances[i]);
        }
    }

    @Test
    void otherButtonMidBurstQueuesAfterTheBurstAndDelay() {
        scene();
        host.hold(host.minecraft.options.keyAttack);
        List<EffectType> perTick = new ArrayList<>();
        for (int tick = 0; tick < 24; tick++) {
            // Use pressed at tick 5 waits: the burst finishes its 12 DAMAGE shots on ticks 0 to
            // 11, ten ticks pass with no shot, and HEAL begins at tick 22. No tick ever sends two
            // tracers.
            if (tick == 5) {
                host.hold(host.minecraft.options.keyUse);
            }
            host.tick();
            List<MediblasterTracerPacket> tracers = tracers();
            assertTrue(tracers.size() <= 1);
            perTick.add(tracers.isEmpty() ? null : tracers.getFirst().effectType());
        }
        List<EffectType> expected = new ArrayList<>();
        for (int tick = 0; tick < 24; tick++) {
            expected.add(tick < 12 ? EffectType.DAMAGE : tick < 22 ? null : EffectType.HEAL);
        }
        assertEquals(expected, perTick);
    }

    @Test
    void tracerPacketLayoutWithAndWithoutFace() {
        MediblasterTracerPacket withFace = new MediblasterTracerPacket(300, new Vec3(1.5, 2.25, -3.0), new Vec3(4.0, -5.5, 6.125),
                EffectType.HEAL, Direction.EAST, false);
        MediblasterTracerPacket withoutFace = new MediblasterTracerPacket(7, Vec3.ZERO, new Vec3(0.0, 1.0, 96.0), EffectType.DAMAGE, null, true);
        for (MediblasterTracerPacket packet : List.of(withFace, withoutFace)) {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            MediblasterTracerPacket.encode(packet, buffer);
            byte[] bytes = buffer.toByteArray();
            FriendlyByteBuf read = new FriendlyByteBuf(bytes);
            // Reading field by field pins the wire order: VarInt shooter id, start and end as
            // three doubles each, VarInt effect ordinal, a presence flag with the face only when
            // present, the entity-hit flag, and nothing after.
            assertEquals(packet.shooterEntityId(), read.readVarInt());
            for (Vec3 point : List.of(packet.start(), packet.end())) {
                assertEquals(point, new Vec3(read.readDouble(), read.readDouble(), read.readDouble()));
            }
            assertEquals(packet.effectType().ordinal(), read.readVarInt());
            assertEquals(packet.impactFace() != null, read.readBoolean());
            if (packet.impactFace() != null) {
                // Direction.EAST is written as 5.
                assertEquals(5, read.readVarInt());
            }
            assertEquals(packet.entityHit(), read.readBoolean());
            assertEquals(0, read.readableBytes());
            assertEquals(packet, MediblasterTracerPacket.decode(new FriendlyByteBuf(bytes)));
        }
    }

    @Test
    void hudCooldownSecondsRoundUp() {
        scene();
        ItemStack launcher = new ItemStack(ModItems.HYPER_RING_LAUNCHER.get());
        host.equip(EquipmentSlot.OFFHAND, launcher);
        // After 258 ticks of a 280-tick cooldown the label reads 2 and one tick later 1; the
        // number is the first HUD string, followed by the key label H.
        host.localPlayer.getCooldowns().addCooldown(launcher, 280);
        host.ticks(258);
        host.frame();
        assertEquals(List.of("2", "H"), host.gui.textStrings().subList(0, 2));
        host.tick();
        host.frame();
        assertEquals(List.of("1", "H"), host.gui.textStrings().subList(0, 2));
    }
}
