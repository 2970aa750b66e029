/*
 * Exercises the Hyper Ring and Orbital Ray abilities end to end through a Launcher host that boots
 * a world, adds a player and mobs, presses key mappings and advances ticks, then checks effects
 * through movement-speed modifiers, advancement criteria, chat messages, delivered packets, GUI
 * fills and block states. SimpleChannel.DELIVERED is a static list shared by every test, so each
 * scene clears it before casting and the packet helpers read everything delivered since then. The
 * last test pins the byte layout of the three packet types and their decode round trip.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import host.Launcher;

import kr.bravalia.owjuno.ability.HyperRingManager;
import kr.bravalia.owjuno.ability.OrbitalRayManager;
import kr.bravalia.owjuno.block.OrbitalLightBlock;
import kr.bravalia.owjuno.client.ClientKeyMappings;
import kr.bravalia.owjuno.client.ClientOrbitalRayState;
import kr.bravalia.owjuno.client.ClientPulsarState;
import kr.bravalia.owjuno.network.HyperRingVisualPacket;
import kr.bravalia.owjuno.network.OrbitalRayStatePacket;
import kr.bravalia.owjuno.network.OrbitalRayVisualPacket;
import kr.bravalia.owjuno.registry.ModBlocks;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.network.SimpleChannel;

import org.junit.jupiter.api.Test;

class RingAndRayTest {
    /**
     * Detects the boost by the presence of the modifier id on movement speed, not by the speed
     * value.
     */
    private static boolean boosted(LivingEntity entity) {
        return entity.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(HyperRingManager.SPEED_MODIFIER_ID) != null;
    }

    /**
     * True once at least one criterion of the owjuno advancement with this path has been awarded.
     */
    private static boolean awarded(ServerPlayer player, String name) {
        return !player.getAdvancements().awardedCriteria(Identifier.fromNamespaceAndPath("owjuno", name)).isEmpty();
    }

    /**
     * Gives an empty string when no message has arrived, so assertions only ever compare the
     * newest message.
     */
    private static String lastMessage(ServerPlayer player) {
        return player.receivedMessages.isEmpty() ? "" : player.receivedMessages.getLast().getString();
    }

    /**
     * Actions of the Hyper Ring visual packets in delivery order, with every other packet type
     * filtered out; without a prior clear this would include packets from earlier tests.
     */
    private static List<HyperRingVisualPacket.Action> ringActions() {
        return SimpleChannel.DELIVERED.stream().filter(HyperRingVisualPacket.class::isInstance)
                .map(message -> ((HyperRingVisualPacket) message).action()).toList();
    }

    /**
     * Counts fills exactly one pixel wide that run from the top of the GUI to its full height; the
     * ray test expects 0 before casting and 64 while the ray is active.
     */
    private static long edgeBands(Launcher host) {
        return host.gui.fills.stream().filter(fill -> fill.x2() - fill.x1() == 1 && fill.y1() == 0 && fill.y2() == host.gui.guiHeight()).count();
    }

    /**
     * Tamed by the host player; the crossing tests expect untamed mobs such as stranger not to be
     * boosted.
     */
    private static Launcher.Mob ally(Launcher host, double x, double y, double z) {
        Launcher.Mob mob = host.addMob(x, y, z);
        mob.tame(host.player);
        return mob;
    }

    /**
     * The player stands at x 0.5, z 0.5 facing yaw 0, pitch 0, that is along +z, so the 16-block
     * launch ends at z 16.5, which the block positions and mob paths in the ring tests rely on.
     */
    private static Launcher ringScene() {
        Launcher host = Launcher.boot();
        host.newWorld();
        // Cleared before the player joins so ringActions sees only this scene's ring packets.
        SimpleChannel.DELIVERED.clear();
        host.addPlayer(0.5, 0.0, 0.5);
        host.look(0.0F, 0.0F);
        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_LAUNCHER.get()));
        return host;
    }

    /**
     * Ticks at most 20 times, stopping as soon as a DEPLOY packet has been delivered, and fails if
     * none came; the exact deploy tick is not asserted.
     */
    private static void untilDeployed(Launcher host) {
        for (int i = 0; i < 20 && !ringActions().contains(HyperRingVisualPacket.Action.DEPLOY); i++) {
            host.tick();
        }
        assertTrue(ringActions().contains(HyperRingVisualPacket.Action.DEPLOY));
    }

    @Test
    void hyperRingBoostsCasterPathAndCrossingAllies() {
        Launcher host = ringScene();
        ServerPlayer player = host.player;
        // Untamed, straight ahead on the launch line about halfway to the ring.
        Launcher.Mob inPath = host.addMob(0.5, 0.0, 8.5);
        // Just short of the ring at z 16.5, so it is not boosted until it walks through.
        Launcher.Mob crosser = ally(host, 1.5, 0.0, 15.0);
        double baseSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();

        // Reference time for the cooldown check at the end of the test.
        long castTime = host.level.getGameTime();
        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        // One tick after the press exactly one ring packet exists, the LAUNCH.
        assertEquals(List.of(HyperRingVisualPacket.Action.LAUNCH), ringActions());
        // The caster is boosted at launch already, before the ring deploys, to 1.3 times base
        // speed.
        assertEquals(baseSpeed * 1.3, player.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1.0e-9);
        assertTrue(awarded(player, "hyper_ring_boost"));
        HyperRingVisualPacket launch = (HyperRingVisualPacket) SimpleChannel.DELIVERED.getLast();
        // The ring travels 16 blocks from the eye along the look direction.
        assertEquals(16.0, launch.end().distanceTo(player.getEyePosition()), 1.0e-6);

        untilDeployed(host);
        assertTrue(boosted(inPath));
        assertFalse(boosted(crosser));
        // Steps z 15.0, 15.5, 16.0, 16.5, 17.0, one step per tick, carrying the ally through the
        // ring plane.
        for (int i = 0; i < 4; i++) {
            crosser.setPos(crosser.getX(), 0.0, crosser.getZ() + 0.5);
            host.tick();
        }
        assertTrue(boosted(crosser));

        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        // A second press while the ring is out reports the remaining cooldown instead of casting.
        assertEquals("Hyper Ring is on cooldown: 14 s", lastMessage(player));
        host.ticks(60);
        // The caster's boost has ended by 60 ticks after the cooldown message.
        assertFalse(boosted(player));
        host.ticks(30);
        // Thirty ticks later the ring is taken down.
        assertEquals(HyperRingVisualPacket.Action.REMOVE, ringActions().getLast());
        // Presses every tick until a new LAUNCH appears; the castTime + 300 bound ends the loop if
        // the cooldown never clears, and the next assertion then fails.
        while (ringActions().getLast() != HyperRingVisualPacket.Action.LAUNCH && host.level.getGameTime() < castTime + 300) {
            host.click(ClientKeyMappings.HYPER_RING);
            host.tick();
        }
        // The next cast goes through exactly 281 ticks after the first.
        assertEquals(castTime + 281, host.level.getGameTime());
    }

    @Test
    void hyperRingRefusals() {
        Launcher host = ringScene();
        ServerPlayer player = host.player;
        // With an empty offhand the refusal names both accepted items.
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        assertEquals("Hold a Hyper Ring Launcher or Hyper Ring Orbital Device in your offhand to use Hyper Ring", lastMessage(player));

        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_ORBITAL_DEVICE.get()));
        // Creative before the Orbital Ray press; the charge test shows an uncharged non-creative
        // press being refused.
        player.setCreative(true);
        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.tick();
        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        assertEquals("Can't use Hyper Ring while casting Orbital Ray", lastMessage(player));
        // Waits the same 130 ticks the snow test gives a full ray cast, so the ray no longer
        // blocks the ring below.
        host.ticks(130);

        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.PULSAR_GLIDE_BOOSTER.get()));
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.tick();
        // The Pulsar torpedo must be active on the client for the last refusal to be meaningful.
        assertTrue(ClientPulsarState.isActive());
        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        // No ring packet at all in this test: neither the refusals above nor the press during the
        // torpedo launched anything.
        assertEquals(List.of(), ringActions());
        assertFalse(boosted(player));
    }

    @Test
    void orbitalRayChargedByHealingBoostsAndHealsAllies() {
        Launcher host = Launcher.boot();
        host.newWorld();
        SimpleChannel.DELIVERED.clear();
        ServerPlayer player = host.addPlayer(0.5, 0.0, 0.5);
        host.look(0.0F, 0.0F);
        // Holding use with this main-hand item is what charges the ray in the loop below.
        host.equip(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MEDIBLASTER.get()));
        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_ORBITAL_DEVICE.get()));
        Launcher.Mob friend = ally(host, 0.5, 0.0, 4.0);
        // A high max health and 1 HP keep the friend far from full, so the healing check at the
        // end is not capped.
        friend.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0);
        friend.setHealth(1.0F);
        Launcher.Mob enemy = host.addMob(6.5, 0.0, -6.0);

        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.tick();
        // An uncharged press is refused and shows the charge out of 100.
        assertEquals("Orbital Ray is not charged yet: 0/100", lastMessage(player));
        host.hold(host.minecraft.options.keyUse);
        // Holds use for at most 400 ticks, stopping once the client sees a full charge.
        for (int i = 0; i < 400 && ClientOrbitalRayState.getCharge() < 100.0F; i++) {
            host.tick();
        }
        host.release(host.minecraft.options.keyUse);
        host.ticks(20);
        // Still 100 after 20 idle ticks following release.
        assertEquals(100.0F, ClientOrbitalRayState.getCharge());
        host.frame();
        assertEquals(0, edgeBands(host));
        // Measured after charging, so only the ray's own healing is counted later.
        float friendBefore = friend.getHealth();

        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.tick();
        // The press puts the client into CASTING on the first tick and ACTIVE nine ticks later, at
        // which point the charge is spent.
        assertEquals(OrbitalRayStatePacket.Phase.CASTING, ClientOrbitalRayState.getPhase());
        host.ticks(9);
        assertEquals(OrbitalRayStatePacket.Phase.ACTIVE, ClientOrbitalRayState.getPhase());
        assertEquals(0.0F, ClientOrbitalRayState.getCharge());
        assertTrue(awarded(player, "use_orbital_ray"));
        OrbitalRayVisualPacket start = SimpleChannel.DELIVERED.stream().filter(OrbitalRayVisualPacket.class::isInstance)
                .map(OrbitalRayVisualPacket.class::cast).filter(visual -> visual.action() == OrbitalRayVisualPacket.Action.START)
                .findFirst().orElseThrow();
        // The ray starts at ground level two blocks ahead of the player's feet: z 0.5 plus 2 gives
        // 2.5.
        assertEquals(new Vec3(0.5, 0.0, 2.5), start.start());

        host.ticks(20);
        host.frame();
        // While the ray is active, 64 one-pixel full-height bands are drawn.
        assertEquals(64, edgeBands(host));
        enemy.hurtServer(host.level, host.level.damageSources().playerAttack(player), 10.0F);
        // Pins the enemy's health after a 10-point player attack made while the ray is active.
        assertEquals(7.0F, enemy.getHealth(), 1.0e-5F);
        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.tick();
        // Pressing again while active is refused instead of restarting the ray.
        assertEquals("Orbital Ray is already active", lastMessage(player));
        host.ticks(100);
        assertEquals(OrbitalRayStatePacket.Phase.IDLE, ClientOrbitalRayState.getPhase());
        assertEquals(0.0F, ClientOrbitalRayState.getCharge());
        // The friend gains exactly 40 health over the whole active phase.
        assertEquals(friendBefore + 40.0F, friend.getHealth(), 1.0e-4F);

        host.hold(host.minecraft.options.keyUse);
        host.tick();
        host.release(host.minecraft.options.keyUse);
        // One tick of use then 15 idle ticks is enough to leave some charge.
        host.ticks(15);
        float charge = ClientOrbitalRayState.getCharge();
        assertTrue(charge > 0.0F);
        ServerPlayer respawned = host.respawn();
        host.tick();
        // The client keeps the same charge across a respawn.
        assertEquals(charge, ClientOrbitalRayState.getCharge());
        SimpleChannel.DELIVERED.clear();
        BusGroup.DEFAULT.post(new PlayerEvent.PlayerLoggedInEvent(respawned));
        SimpleChannel.deliverPending();
        // A login event makes the server resend the stored charge in an IDLE state packet;
        // deliverPending flushes it into the list cleared just before.
        assertTrue(SimpleChannel.DELIVERED.contains(new OrbitalRayStatePacket(charge, OrbitalRayStatePacket.Phase.IDLE, 0)));

        respawned.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.tick();
        // The ray's own refusal names only the orbital device, unlike the ring's.
        assertEquals("Hold a Hyper Ring Orbital Device in your offhand to use Orbital Ray", lastMessage(respawned));
    }

    @Test
    void orbitalLightBlocksFollowTheRingClaims() {
        Launcher host = ringScene();
        // Center lights use level 15 and the three side lights level 12.
        BlockState center = ModBlocks.ORBITAL_LIGHT.get().stateForLevel(15);
        BlockState side = ModBlocks.ORBITAL_LIGHT.get().stateForLevel(12);
        // Blocks in the z 16 plane, which holds the ring end at z 16.5: one at the center, one
        // three blocks to each side and one three above.
        List<BlockPos> sides = List.of(new BlockPos(3, 1, 16), new BlockPos(-3, 1, 16), new BlockPos(0, 4, 16));
        BlockPos middle = new BlockPos(0, 1, 16);
        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        untilDeployed(host);
        assertEquals(center, host.level.getBlockState(middle));
        sides.forEach(pos -> assertEquals(side, host.level.getBlockState(pos)));
        // The center light has a pending tick; orbitalLightClaimsAndLevels shows such a tick
        // turning an unclaimed light into air.
        assertTrue(host.level.hasScheduledTick(middle, ModBlocks.ORBITAL_LIGHT.get()));
        host.ticks(60);
        // Lights last as long as the ring: still present after 60 ticks, gone 30 ticks later,
        // matching the boost ending and the REMOVE packet.
        assertEquals(center, host.level.getBlockState(middle));
        sides.forEach(pos -> assertEquals(side, host.level.getBlockState(pos)));
        host.ticks(30);
        assertEquals(Blocks.AIR.defaultBlockState(), host.level.getBlockState(middle));
        sides.forEach(pos -> assertEquals(Blocks.AIR.defaultBlockState(), host.level.getBlockState(pos)));
    }

    @Test
    void hyperRingCrossingCountsOnlyInsideTheRadius() {
        Launcher host = ringScene();
        // Three blocks sideways from the launch line at x 0.5 counts as inside; 4.5 blocks
        // (outside) does not.
        Launcher.Mob inside = ally(host, 3.5, 0.0, 15.25);
        Launcher.Mob outside = ally(host, 5.0, 0.0, 15.25);
        // Five blocks up; noPhysics keeps it from falling while it moves.
        Launcher.Mob above = ally(host, 0.5, 5.0, 15.25);
        // Starts at z 13 and stops at z 15.5, so it never passes z 16.5.
        Launcher.Mob sameSide = ally(host, -1.5, 0.0, 13.0);
        Launcher.Mob stranger = host.addMob(-2.5, 0.0, 15.25);
        above.noPhysics = true;
        host.click(ClientKeyMappings.HYPER_RING);
        host.tick();
        untilDeployed(host);
        // Each mob moves 2.5 blocks over five ticks, so those starting at z 15.25 cross z 16.5
        // once.
        for (int i = 0; i < 5; i++) {
            for (Launcher.Mob mob : List.of(inside, outside, above, sameSide, stranger)) {
                mob.setPos(mob.getX(), mob.getY(), mob.getZ() + 0.5);
            }
            host.tick();
        }
        assertTrue(boosted(inside));
        assertFalse(boosted(outside));
        assertFalse(boosted(above));
        assertFalse(boosted(sameSide));
        assertFalse(boosted(stranger));
    }

    @Test
    void orbitalRayGroundRisesOnSnowLayers() {
        Launcher host = Launcher.boot();
        host.newWorld();
        ServerPlayer player = host.addPlayer(0.5, 0.0, 0.5);
        host.look(0.0F, 0.0F);
        player.setCreative(true);
        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_ORBITAL_DEVICE.get()));
        // Eight snow layers fill the block at the spot where the ray lands without snow, at (0.5,
        // 0, 2.5).
        host.placeBlock(new BlockPos(0, 0, 2), Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 8));
        Launcher.Mob atTop = ally(host, 3.5, 9.0, 2.5);
        Launcher.Mob aboveTop = ally(host, -2.5, 9.1, 2.5);
        for (Launcher.Mob mob : List.of(atTop, aboveTop)) {
            mob.noPhysics = true;
            mob.setHealth(10.0F);
        }
        host.click(ClientKeyMappings.ORBITAL_RAY);
        // Ten ticks of casting plus 120 ticks of active ray, as in the charge test.
        host.ticks(10 + 120);
        assertEquals(14.0F, atTop.getHealth());
        // The mob at y 9.0 gains 4 health and the one at y 9.1 gains none, so the heal zone's top
        // lies between them with the ground raised by the snow.
        assertEquals(10.0F, aboveTop.getHealth());
    }

    @Test
    void orbitalLightClaimsAndLevels() {
        Launcher host = Launcher.boot();
        host.newWorld();
        OrbitalLightBlock light = ModBlocks.ORBITAL_LIGHT.get();
        // Levels are clamped into 1..15: 0 becomes 1 and 20 becomes 15.
        assertEquals(1, light.stateForLevel(0).getValue(OrbitalLightBlock.LEVEL));
        assertEquals(7, light.stateForLevel(7).getValue(OrbitalLightBlock.LEVEL));
        assertEquals(15, light.stateForLevel(20).getValue(OrbitalLightBlock.LEVEL));

        BlockPos pos = new BlockPos(2, 3, 4);
        UUID dim = UUID.randomUUID();
        UUID bright = UUID.randomUUID();
        // Two owners claim the same position; the block shows the highest level still claimed.
        assertTrue(OrbitalRayManager.claimTemporaryLight(host.level, pos, dim, 0));
        assertEquals(light.stateForLevel(1), host.level.getBlockState(pos));
        assertTrue(OrbitalRayManager.claimTemporaryLight(host.level, pos, bright, 20));
        assertEquals(light.stateForLevel(15), host.level.getBlockState(pos));
        OrbitalRayManager.releaseTemporaryLight(host.level, pos, bright);
        // Releasing the bright claim falls back to the remaining claim's level instead of removing
        // the block.
        assertEquals(light.stateForLevel(1), host.level.getBlockState(pos));
        host.ticks(30);
        // A claimed light survives 30 ticks.
        assertEquals(light.stateForLevel(1), host.level.getBlockState(pos));
        OrbitalRayManager.releaseTemporaryLight(host.level, pos, dim);
        // The block turns to air only when the last owner releases it.
        assertEquals(Blocks.AIR.defaultBlockState(), host.level.getBlockState(pos));

        BlockPos stone = new BlockPos(2, -1, 4);
        // A claim at y -1, below the floor the player stands on, is refused and leaves nothing
        // registered there.
        assertFalse(OrbitalRayManager.claimTemporaryLight(host.level, stone, dim, 9));
        assertFalse(OrbitalRayManager.isLightPositionActive(host.level, stone));

        BlockPos left = new BlockPos(5, 3, 4);
        host.placeBlock(left, light.stateForLevel(9));
        // A light placed without any claim disappears when its scheduled tick runs.
        host.level.scheduleTick(left, light, OrbitalLightBlock.SAFETY_CHECK_TICKS);
        host.ticks(OrbitalLightBlock.SAFETY_CHECK_TICKS);
        assertEquals(Blocks.AIR.defaultBlockState(), host.level.getBlockState(left));
    }

    @Test
    void ringAndRayMessageLayouts() {
        Vec3 a = new Vec3(1.5, -2.0, 3.25);
        Vec3 b = new Vec3(-4.0, 5.5, 0.125);
        FriendlyByteBuf ring = new FriendlyByteBuf();
        HyperRingVisualPacket.encode(new HyperRingVisualPacket(300, HyperRingVisualPacket.Action.REMOVE, a, b, 90.0F, 0), ring);
        FriendlyByteBuf ray = new FriendlyByteBuf();
        OrbitalRayVisualPacket.encode(new OrbitalRayVisualPacket(7, OrbitalRayVisualPacket.Action.CANCEL, a, b, 120), ray);
        FriendlyByteBuf state = new FriendlyByteBuf();
        OrbitalRayStatePacket.encode(new OrbitalRayStatePacket(42.5F, OrbitalRayStatePacket.Phase.CASTING, 10), state);

        FriendlyByteBuf in = new FriendlyByteBuf(ring.toByteArray());
        assertEquals(300, in.readVarInt());
        // The action is written as a varint; REMOVE is encoded as 2.
        assertEquals(2, in.readVarInt());
        // Start and end vectors follow as six doubles, x, y, z each.
        assertEquals(List.of(1.5, -2.0, 3.25, -4.0, 5.5, 0.125),
                List.of(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble()));
        assertEquals(90.0F, in.readFloat());
        assertEquals(0, in.readVarInt());
        // No trailing bytes remain, so the field list is complete.
        assertEquals(0, in.readableBytes());

        in = new FriendlyByteBuf(ray.toByteArray());
        assertEquals(7, in.readVarInt());
        // CANCEL is encoded as 3.
        assertEquals(3, in.readVarInt());
        assertEquals(List.of(1.5, -2.0, 3.25, -4.0, 5.5, 0.125),
                List.of(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble()));
        assertEquals(120, in.readVarInt());
        assertEquals(0, in.readableBytes());

        in = new FriendlyByteBuf(state.toByteArray());
        assertEquals(42.5F, in.readFloat());
        // CASTING is encoded as 1, after the charge float.
        assertEquals(1, in.readVarInt());
        assertEquals(10, in.readVarInt());
        assertEquals(0, in.readableBytes());

        // Decoding the bytes gives packets equal to the ones encoded.
        assertEquals(new HyperRingVisualPacket(300, HyperRingVisualPacket.Action.REMOVE, a, b, 90.0F, 0),
                HyperRingVisualPacket.decode(new FriendlyByteBuf(ring.toByteArray())));
        assertEquals(new OrbitalRayVisualPacket(7, OrbitalRayVisualPacket.Action.CANCEL, a, b, 120),
                OrbitalRayVisualPacket.decode(new FriendlyByteBuf(ray.toByteArray())));
        assertEquals(new OrbitalRayStatePacket(42.5F, OrbitalRayStatePacket.Phase.CASTING, 10),
                OrbitalRayStatePacket.decode(new FriendlyByteBuf(state.toByteArray())));
    }
}
