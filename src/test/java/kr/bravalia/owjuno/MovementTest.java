/*
 * Exercises the boots' double jump and slow fall, the glide booster's timed boost, cooldown,
 * refusals and sound, its physics rules, and the byte layout of the movement packets. world()
 * builds a fresh player with the chosen gear, then clears packets and chat; delivered() filters
 * SimpleChannel.DELIVERED without clearing it, so later reads still include earlier packets from
 * the same test. Several checks compare the client's local player with the server player so both
 * sides must agree on velocity. The physics test calls GlideBoostPhysics directly, with no world.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.animatable.GeoItem;

import java.util.List;

import host.Launcher;

import kr.bravalia.owjuno.client.ClientGlideBoostController;
import kr.bravalia.owjuno.client.ClientKeyMappings;
import kr.bravalia.owjuno.client.GlideBoostSoundInstance;
import kr.bravalia.owjuno.item.GlideBoosterItem;
import kr.bravalia.owjuno.movement.GlideBoostPhysics;
import kr.bravalia.owjuno.network.GlideBoostInputPacket;
import kr.bravalia.owjuno.network.GlideBoostStatePacket;
import kr.bravalia.owjuno.network.OverbootsEffectPacket;
import kr.bravalia.owjuno.network.OverbootsEffectPacket.EffectType;
import kr.bravalia.owjuno.network.OverbootsSlowFallPacket;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.SimpleChannel;

import org.junit.jupiter.api.Test;

class MovementTest {
    /**
     * Tolerance for exact velocities; positions and rotated velocities use a looser 1.0E-6.
     */
    private static final double EPS = 1.0E-9;
    private Launcher host;
    private ServerPlayer player;
    private KeyMapping jump;

    private void world(boolean overboots, boolean booster) {
        host = Launcher.boot();
        host.newWorld();
        player = host.addPlayer(0.5, 0.0, 0.5);
        jump = host.minecraft.options.keyJump;
        if (overboots) {
            host.equip(EquipmentSlot.FEET, new ItemStack(ModItems.MARTIAN_OVERBOOTS.get()));
        }
        if (booster) {
            ItemStack stack = new ItemStack(ModItems.GLIDE_BOOSTER.get());
            // Gives the booster stack an animation id, which the glide test later uses to find its
            // animation controller.
            GeoItem.getOrAssignId(stack, host.level);
            host.equip(EquipmentSlot.CHEST, stack);
        }
        // Three ticks let the player settle and the gear sync before the packet and chat history
        // is wiped.
        host.ticks(3);
        SimpleChannel.DELIVERED.clear();
        player.receivedMessages.clear();
    }

    private static <T> List<T> delivered(Class<T> type) {
        return SimpleChannel.DELIVERED.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private boolean awarded(String name) {
        return !player.getAdvancements().awardedCriteria(Identifier.fromNamespaceAndPath("owjuno", name)).isEmpty();
    }

    private String lastMessage() {
        return player.receivedMessages.getLast().getString();
    }

    private long glideSounds() {
        return host.minecraft.getSoundManager().playing().stream().filter(GlideBoostSoundInstance.class::isInstance).count();
    }

    private void startGlide() {
        host.click(ClientKeyMappings.GLIDE_BOOST);
        host.tick();
    }

    @Test
    void overbootsDoubleJumpOncePerAirtime() {
        world(true, false);
        assertTrue(host.localPlayer.onGround());
        // A normal jump, two airborne ticks, then a second press in the air sets vertical speed to
        // exactly 0.7 on client and server and sends one DOUBLE_JUMP effect.
        host.hold(jump);
        host.tick();
        host.release(jump);
        host.ticks(2);
        host.hold(jump);
        host.tick();

        assertEquals(0.7, host.localPlayer.getDeltaMovement().y, EPS);
        assertEquals(0.7, player.getDeltaMovement().y, EPS);
        assertTrue(awarded("double_jump"));
        assertEquals(List.of(new OverbootsEffectPacket(player.getId(), EffectType.DOUBLE_JUMP)), delivered(OverbootsEffectPacket.class));

        host.release(jump);
        host.tick();
        host.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        host.frame();
        assertTrue(host.collector.vertexCount("custom") > 0);

        // A third press in the same airtime does nothing: speed falls below 0.7 - 0.08 = 0.62 and
        // the effect count stays at one.
        host.hold(jump);
        host.tick();
        assertTrue(host.localPlayer.getDeltaMovement().y < 0.7 - 0.08);
        assertEquals(1, delivered(OverbootsEffectPacket.class).size());
    }

    @Test
    void overbootsSlowFallHoldsDescent() {
        world(true, false);
        // After ten held ticks slow fall pins vertical speed at -0.19, and the server position
        // drops by exactly that per tick.
        host.hold(jump);
        host.ticks(9);
        double y = player.getY();
        host.tick();

        assertEquals(-0.19, host.localPlayer.getDeltaMovement().y, EPS);
        assertEquals(-0.19, player.getY() - y, 1.0E-6);
        host.tick();
        assertEquals(-0.19, host.localPlayer.getDeltaMovement().y, EPS);
        assertEquals(List.of(new OverbootsEffectPacket(player.getId(), EffectType.SLOW_FALL_START)), delivered(OverbootsEffectPacket.class));

        // Releasing sends the slow-fall state true then false, and a SLOW_FALL_STOP effect follows
        // the earlier START.
        host.release(jump);
        host.ticks(2);
        assertEquals(List.of(new OverbootsSlowFallPacket(true), new OverbootsSlowFallPacket(false)), delivered(OverbootsSlowFallPacket.class));
        assertEquals(List.of(new OverbootsEffectPacket(player.getId(), EffectType.SLOW_FALL_START),
                new OverbootsEffectPacket(player.getId(), EffectType.SLOW_FALL_STOP)), delivered(OverbootsEffectPacket.class));
    }

    @Test
    void glideBoostRunsItsTimeThenCoolsDown() {
        world(false, true);
        // Yaw 90 with forward held glides toward negative x.
        host.look(90.0F, 0.0F);
        host.hold(host.minecraft.options.keyUp);
        startGlide();

        int id = player.getId();
        // The two numbers are boost ticks left and cooldown ticks: 80 and 0 at the start, 0 and
        // 120 at the end, and 70 after ten ticks in the jump test.
        assertEquals(List.of(new GlideBoostStatePacket(id, true, 80, 0, false)), delivered(GlideBoostStatePacket.class));
        assertTrue(awarded("use_glide_booster"));
        assertEquals(Component.translatable("message.owjuno.glide_booster.start").getString(), lastMessage());
        host.ticks(40);
        // Forty ticks in, the glide holds level at 0.45 blocks per tick along negative x.
        assertEquals(-0.45, player.getDeltaMovement().x, 1.0E-6);
        assertEquals(0.0, player.getDeltaMovement().y, EPS);
        assertEquals(0.0, player.getDeltaMovement().z, 1.0E-6);
        assertTrue(delivered(GlideBoostInputPacket.class).contains(new GlideBoostInputPacket(1.0F, 0.0F, 90.0F)));

        host.frame();
        ItemStack worn = host.localPlayer.getItemBySlot(EquipmentSlot.CHEST);
        GlideBoosterItem item = (GlideBoosterItem) worn.getItem();
        assertTrue(List.of("Start", "looping").contains(item.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(worn))
                .getController("glide_booster_controller").getCurrentAnimationName()));
        assertTrue(host.collector.vertexCount("custom") > 0);

        // 1 + 40 + 38 ticks leave the boost active; the 80th tick ends it and the final state
        // carries the 120-tick cooldown.
        host.ticks(38);
        assertTrue(ClientGlideBoostController.isLocalActive());
        host.tick();
        assertFalse(ClientGlideBoostController.isLocalActive());
        assertEquals(new GlideBoostStatePacket(id, false, 0, 120, false), delivered(GlideBoostStatePacket.class).getLast());
        host.frame();
        assertEquals(0, host.collector.vertexCount("custom"));

        // One tick into the cooldown 119 ticks remain, shown as 6 seconds; 119 ticks later a new
        // glide starts.
        startGlide();
        assertEquals(Component.translatable("message.owjuno.glide_booster.cooldown", 6).getString(), lastMessage());
        host.ticks(119);
        startGlide();
        assertTrue(ClientGlideBoostController.isLocalActive());
    }

    @Test
    void glideBoostRefusals() {
        world(false, false);
        // Without a booster the request gets the equip message; with one while flying in creative
        // it gets the creative-flying message, and neither case sends state or grants the
        // advancement.
        startGlide();
        assertEquals(Component.translatable("message.owjuno.glide_booster.equip").getString(), lastMessage());

        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.GLIDE_BOOSTER.get()));
        player.setCreative(true);
        player.getAbilities().flying = true;
        startGlide();
        assertEquals(Component.translatable("message.owjuno.glide_booster.creative_flying").getString(), lastMessage());
        assertTrue(delivered(GlideBoostStatePacket.class).isEmpty());
        assertFalse(awarded("use_glide_booster"));
    }

    @Test
    void glideCooldownMessageRoundsUp() {
        world(false, true);
        // The second press comes while the first glide is active. The later readings of 2 and then
        // 1, one tick apart, show seconds rounded up, as 21 ticks left gives 2 and 20 gives 1.
        startGlide();
        startGlide();
        host.ticks(98);
        startGlide();
        assertEquals(Component.translatable("message.owjuno.glide_booster.cooldown", 2).getString(), lastMessage());
        startGlide();
        assertEquals(Component.translatable("message.owjuno.glide_booster.cooldown", 1).getString(), lastMessage());
    }

    @Test
    void glideJumpOnceFromAGroundStart() {
        world(true, true);
        startGlide();
        // Ten ticks into a glide started on the ground, a jump sets vertical speed to 0.7 on both
        // sides, and the state reports 80 - 10 = 70 ticks left.
        host.ticks(9);
        host.hold(jump);
        host.tick();

        assertEquals(0.7, host.localPlayer.getDeltaMovement().y, EPS);
        assertEquals(0.7, player.getDeltaMovement().y, EPS);
        assertEquals(new GlideBoostStatePacket(player.getId(), true, 70, 0, false), delivered(GlideBoostStatePacket.class).getLast());
        assertFalse(ClientGlideBoostController.isLocalJumpAvailable());

        host.release(jump);
        // A second jump ten ticks later is ignored: vertical speed stays 0 and no third state
        // packet is sent.
        host.ticks(10);
        host.hold(jump);
        host.tick();
        assertEquals(0.0, player.getDeltaMovement().y, EPS);
        assertEquals(2, delivered(GlideBoostStatePacket.class).size());
    }

    @Test
    void glideSoundLoopsOncePerGlidingEntity() {
        world(false, true);
        // While gliding exactly one looping glide sound plays, and it is gone once the boost ends.
        startGlide();
        host.ticks(5);
        assertEquals(1, glideSounds());
        assertTrue(host.minecraft.getSoundManager().playing().stream().filter(GlideBoostSoundInstance.class::isInstance).allMatch(sound -> sound.isLooping()));

        host.ticks(80);
        assertEquals(0, glideSounds());
    }

    @Test
    void glidePhysicsRules() {
        // Arguments as used here: velocity, forward input, strafe input, yaw, two flags and a
        // multiplier. Full forward at yaw 0 gives 0.35 * 0.45 = 0.1575 along z.
        Vec3 straight = GlideBoostPhysics.calculateMovement(Vec3.ZERO, 1.0F, 0.0F, 0.0F, false, false, 1.0D);
        // A diagonal input keeps the same horizontal speed, split evenly between x and z, and
        // forward 5 is clamped to the speed of 1.
        Vec3 diagonal = GlideBoostPhysics.calculateMovement(Vec3.ZERO, 1.0F, 1.0F, 0.0F, false, false, 1.0D);
        assertEquals(0.35 * 0.45, straight.z, EPS);
        assertEquals(straight.horizontalDistance(), diagonal.horizontalDistance(), EPS);
        assertEquals(diagonal.x, diagonal.z, EPS);
        Vec3 over = GlideBoostPhysics.calculateMovement(Vec3.ZERO, 5.0F, 0.0F, 0.0F, false, false, 1.0D);
        assertEquals(straight.z, over.z, EPS);

        // Input as small as 0.005 counts as none: horizontal velocity decays by 0.9 (0.2 to 0.18,
        // -0.1 to -0.09) and vertical velocity is zeroed.
        Vec3 idle = GlideBoostPhysics.calculateMovement(new Vec3(0.2, -0.5, -0.1), 0.005F, 0.0F, 0.0F, false, false, 1.0D);
        assertEquals(0.18, idle.x, EPS);
        assertEquals(0.0, idle.y, EPS);
        assertEquals(-0.09, idle.z, EPS);
        Vec3 free = GlideBoostPhysics.calculateMovement(Vec3.ZERO, 1.0F, 0.0F, 45.0F, false, false, 1.0D);
        // With the sixth argument true the horizontal push shrinks to a quarter.
        Vec3 blocked = GlideBoostPhysics.calculateMovement(Vec3.ZERO, 1.0F, 0.0F, 45.0F, false, true, 1.0D);
        assertEquals(free.x * 0.25, blocked.x, EPS);
        assertEquals(free.z * 0.25, blocked.z, EPS);
        // With the fifth argument true an upward 0.7 is kept while a downward -0.3 becomes 0.
        assertEquals(0.7, GlideBoostPhysics.calculateMovement(new Vec3(0, 0.7, 0), 0, 0, 0, true, false, 1.0D).y, EPS);
        assertEquals(0.0, GlideBoostPhysics.calculateMovement(new Vec3(0, -0.3, 0), 0, 0, 0, true, false, 1.0D).y, EPS);

        // The impulse drops vertical speed and raises forward speed to 0.28 at yaw 0, keeps a
        // faster 0.3, caps about 0.58 of horizontal speed down to 0.54, and scales with the
        // multiplier: 0.28 * 1.3 = 0.364.
        assertEquals(new Vec3(0, 0, 0.28), GlideBoostPhysics.applyInitialImpulse(new Vec3(0, 0.4, 0.1), 0.0F, 1.0D));
        assertEquals(new Vec3(0, 0, 0.3), GlideBoostPhysics.applyInitialImpulse(new Vec3(0, 0, 0.3), 0.0F, 1.0D));
        Vec3 capped = GlideBoostPhysics.applyInitialImpulse(new Vec3(0.5, 0, 0.3), 0.0F, 1.0D);
        assertEquals(0.54, capped.horizontalDistance(), EPS);
        assertEquals(0.364, GlideBoostPhysics.applyInitialImpulse(Vec3.ZERO, 0.0F, 1.3D).z, EPS);
    }

    @Test
    void movementMessageLayouts() {
        // The effect packet is the entity id as a VarInt then the effect's index, three bytes for
        // id 300; decoding from the same buffer afterwards shows toByteArray leaves the bytes
        // readable.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        OverbootsEffectPacket.encode(new OverbootsEffectPacket(300, EffectType.SLOW_FALL_STOP), buffer);
        assertArrayEquals(new byte[] {(byte) 0xAC, 0x02, 0x02}, buffer.toByteArray());
        assertEquals(new OverbootsEffectPacket(300, EffectType.SLOW_FALL_STOP), OverbootsEffectPacket.decode(buffer));
        assertEquals(List.of(EffectType.DOUBLE_JUMP, EffectType.SLOW_FALL_START, EffectType.SLOW_FALL_STOP), List.of(EffectType.values()));

        buffer = new FriendlyByteBuf();
        GlideBoostStatePacket state = new GlideBoostStatePacket(7, true, 69, 120, false);
        GlideBoostStatePacket.encode(state, buffer);
        // Each state field fits one byte here: id 7, active flag 1, then 69, 120 and the closing
        // false flag.
        assertArrayEquals(new byte[] {7, 1, 69, 120, 0}, buffer.toByteArray());
        assertEquals(state, GlideBoostStatePacket.decode(buffer));

        buffer = new FriendlyByteBuf();
        GlideBoostInputPacket input = new GlideBoostInputPacket(1.0F, -0.5F, 90.0F);
        GlideBoostInputPacket.encode(input, buffer);
        assertEquals(12, buffer.readableBytes());
        assertEquals(1.0F, buffer.readFloat());
        assertEquals(-0.5F, buffer.readFloat());
        assertEquals(90.0F, buffer.readFloat());
        // The three reads above emptied the buffer, so it is refilled before the decode round
        // trip.
        GlideBoostInputPacket.encode(input, buffer);
        assertEquals(input, GlideBoostInputPacket.decode(buffer));
    }
}
