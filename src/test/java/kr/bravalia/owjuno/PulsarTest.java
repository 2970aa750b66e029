/*
 * Runs the Pulsar Torpedo ability from the chest booster: drone deploy and fold animations, lock
 * markers on the HUD, the volley that damages enemies and heals allies, window timeouts and
 * cooldowns, server-side candidate checks and lock progress, and the packet layouts. world() gives
 * each scene test a fresh player facing +z with the booster worn. lockTicks feeds candidate ids
 * straight to PulsarTorpedoManager on the server each tick, and locks() reads the resulting
 * progress back from ClientPulsarState.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.Launcher;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;
import kr.bravalia.owjuno.client.ClientKeyMappings;
import kr.bravalia.owjuno.client.ClientPulsarState;
import kr.bravalia.owjuno.network.PulsarCandidatesPacket;
import kr.bravalia.owjuno.network.PulsarStatePacket;
import kr.bravalia.owjuno.network.PulsarVisualPacket;
import kr.bravalia.owjuno.registry.ModEntities;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.world.entity.PulsarDroneVisualEntity;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PulsarTest {
    /**
     * RED marks enemy locks and CYAN ally locks, as the volley test's counts show.
     */
    private static final int RED = 0xFFFF3152;
    private static final int CYAN = 0xFF20CEFF;

    private static Launcher world() {
        Launcher host = Launcher.boot();
        host.newWorld();
        host.addPlayer(0.5, 0, 0.5);
        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.PULSAR_GLIDE_BOOSTER.get()));
        host.look(0.0F, 0.0F);
        return host;
    }

    private static List<PulsarDroneVisualEntity> drones(Launcher host) {
        return host.clientLevel.allEntities().stream()
                .filter(PulsarDroneVisualEntity.class::isInstance).map(PulsarDroneVisualEntity.class::cast).toList();
    }

    private static List<String> droneAnimations(Launcher host) {
        // Renders a frame first so each drone's controller has a current animation to report.
        host.frame();
        return drones(host).stream().map(drone -> drone.getAnimatableInstanceCache().getManagerForId(drone.getId())
                .getController("pulsar_drone_controller").getCurrentAnimationName()).toList();
    }

    /**
     * Counts every GUI vertex of exactly this colour; one lock marker accounts for 48.
     */
    private static long hudVertices(Launcher host, int color) {
        return host.gui.getRenderState().elementVertices.stream()
                .flatMap(vertices -> vertices.colors.stream()).filter(c -> c == color).count();
    }

    private static String lastMessage(ServerPlayer player) {
        return player.receivedMessages.getLast().getString();
    }

    @Test
    void lockAndFireVolley() {
        Launcher host = world();
        // Four enemies and a tamed ally at 5 health stand 8 blocks ahead. Markers are absent 15
        // ticks after activation and present by 25, one per target.
        List<Launcher.Mob> enemies = List.of(host.addMob(-3.5, 0, 8.5), host.addMob(-1.5, 0, 8.5),
                host.addMob(2.5, 0, 8.5), host.addMob(4.5, 0, 8.5));
        Launcher.Mob ally = host.addMob(0.5, 0, 8.5);
        ally.tame(host.player);
        ally.setHealth(5.0F);

        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(2);
        assertEquals(List.of("deploy", "deploy"), droneAnimations(host));

        host.ticks(13);
        host.frame();
        assertEquals(0, hudVertices(host, RED) + hudVertices(host, CYAN));
        host.ticks(10);
        assertEquals(List.of("idle", "idle"), droneAnimations(host));
        assertEquals(4 * 48, hudVertices(host, RED));
        assertEquals(48, hudVertices(host, CYAN));

        // Firing hurts nothing on the same tick; within the next 15 ticks every enemy dies and the
        // ally heals by 10, from 5 to 15.
        host.click(host.minecraft.options.keyAttack);
        host.tick();
        assertEquals(20.0F, enemies.getFirst().getHealth());
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.tick();
        assertEquals("Pulsar Torpedoes are on cooldown: 10 s", lastMessage(host.player));
        assertEquals(List.of("fold", "fold"), droneAnimations(host));

        host.ticks(15);
        enemies.forEach(enemy -> assertEquals(0.0F, enemy.getHealth()));
        assertEquals(15.0F, ally.getHealth());
        // With five targets hit, the pulsar_five_targets criterion is awarded.
        assertEquals(Set.of("trigger"), host.player.getAdvancements()
                .awardedCriteria(Identifier.fromNamespaceAndPath("owjuno", "pulsar_five_targets")));
        assertTrue(drones(host).isEmpty());
    }

    @Test
    void windowTimeoutAndCooldowns() {
        Launcher host = world();
        // The HUD still shows 1 after 94 ticks and no longer after 95; the next press reports a 2
        // s cooldown, shorter than the 10 s after a volley.
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(94);
        host.frame();
        assertTrue(host.gui.textStrings().contains("1"));
        host.tick();
        host.frame();
        assertFalse(host.gui.textStrings().contains("1"));
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.tick();
        assertEquals("Pulsar Torpedoes are on cooldown: 2 s", lastMessage(host.player));

        // Once that cooldown passes, the same wait with an enemy 6 blocks ahead ends with the
        // enemy at 0 health and the 10 s cooldown.
        host.ticks(40);
        Launcher.Mob enemy = host.addMob(0.5, 0, 6.5);
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(95);
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(10);
        assertEquals("Pulsar Torpedoes are on cooldown: 10 s", lastMessage(host.player));
        assertEquals(0.0F, enemy.getHealth());

        // Respawning clears the cooldown, so the drones deploy again while the last pair returns.
        host.respawn();
        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.PULSAR_GLIDE_BOOSTER.get()));
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(20);
        assertEquals(2, drones(host).size());
    }

    /**
     * A LinkedHashMap keeps the client's target order so order can be asserted.
     */
    private static Map<Integer, Integer> locks() {
        Map<Integer, Integer> progress = new LinkedHashMap<>();
        ClientPulsarState.getTargets().forEach(target -> progress.put(target.entityId(), target.progressTicks()));
        return progress;
    }

    /**
     * A candidate counts only on a tick it is submitted, so the list is resubmitted before every
     * tick.
     */
    private static void lockTicks(Launcher host, int count, Integer... ids) {
        for (int i = 0; i < count; i++) {
            PulsarTorpedoManager.updateCandidates(host.player, List.of(ids));
            host.tick();
        }
    }

    @Test
    void candidateValidationAndLockOrder() {
        Launcher host = world();
        // Thirteen mobs in a row ahead are valid; the rest must be rejected: the player itself, a
        // dead mob, a distant one, one behind, one behind a two-block stone wall, an armor stand
        // and a drone visual.
        List<Integer> valid = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            valid.add(host.addMob(i - 5.5, 0, 8.5).getId());
        }
        Launcher.Mob dead = host.addMob(2.5, 0, 5.5);
        dead.setHealth(0.0F);
        int far = host.addMob(20.5, 0, 38.5).getId();
        int behind = host.addMob(0.5, 0, -6.5).getId();
        int walled = host.addMob(0.5, 0, 20.5).getId();
        host.placeBlock(new BlockPos(0, 0, 15), Blocks.STONE.defaultBlockState());
        host.placeBlock(new BlockPos(0, 1, 15), Blocks.STONE.defaultBlockState());
        ArmorStand stand = new ArmorStand(new EntityType<ArmorStand>(ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F, 1.7F, null), host.level);
        stand.setPos(1.5, 0, 5.5);
        host.level.addFreshEntity(stand);
        PulsarDroneVisualEntity drone = new PulsarDroneVisualEntity(ModEntities.PULSAR_DRONE_VISUAL.get(), host.level);
        drone.setPos(-1.5, 1, 5.5);
        host.level.addFreshEntity(drone);

        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(15);
        host.minecraft.gui.setScreen(new Screen("pause"));
        host.look(0.0F, 60.0F);
        List<Integer> sent = new ArrayList<>(List.of(host.player.getId(), dead.getId(), far, behind, walled, stand.getId(), drone.getId()));
        // Invalid ids come first and valid ones last in reverse, so only the first twelve valid
        // ids in list order are kept, leaving out valid.get(0), which is sent last.
        sent.addAll(valid.reversed());
        lockTicks(host, 1, sent.toArray(Integer[]::new));
        assertEquals(Set.copyOf(valid.subList(1, 13)), locks().keySet());

        int first = valid.get(0);
        int second = valid.get(1);
        // Progress counts ticks of continuous submission: first reaches 5 + 5 = 10, second 5, and
        // targets not resubmitted disappear.
        lockTicks(host, 5, first);
        lockTicks(host, 5, first, second);
        assertEquals(Map.of(first, 10, second, 5), locks());
        // Missing one tick resets first, so four later ticks give it 4, while second reaches 5 + 1
        // + 4 = 10, now listed ahead and the only complete target.
        lockTicks(host, 1, second);
        lockTicks(host, 4, first, second);
        assertEquals(List.of(second, first), List.copyOf(locks().keySet()));
        assertEquals(Map.of(second, 10, first, 4), locks());
        assertEquals(List.of(true, false), ClientPulsarState.getTargets().stream().map(PulsarStatePacket.Target::complete).toList());
        // With no submissions for three ticks the list empties.
        host.ticks(3);
        assertTrue(locks().isEmpty());
    }

    @Test
    void packetLayouts() {
        // Candidate lists are capped at 64: encoding 70 ids writes 64 with nothing extra left to
        // read, and a buffer claiming 1000 entries still decodes only 64.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            ids.add(i * 1000);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        PulsarCandidatesPacket.encode(new PulsarCandidatesPacket(ids), buffer);
        assertEquals(ids.subList(0, 64), PulsarCandidatesPacket.decode(buffer).entityIds());
        assertEquals(0, buffer.readableBytes());
        FriendlyByteBuf claimed = new FriendlyByteBuf().writeVarInt(1000);
        ids.forEach(claimed::writeVarInt);
        assertEquals(64, PulsarCandidatesPacket.decode(claimed).entityIds().size());

        // RETURNING goes out as 3 and the negative -3 as 0, then 200, the flag and one target:
        // count 1, id 300, progress 7; decoding returns the state with 0 in place of -3.
        PulsarStatePacket state = new PulsarStatePacket(PulsarStatePacket.Phase.RETURNING, -3, 200, true,
                List.of(new PulsarStatePacket.Target(300, 7, false, true)));
        buffer = new FriendlyByteBuf();
        PulsarStatePacket.encode(state, buffer);
        FriendlyByteBuf raw = new FriendlyByteBuf(buffer.toByteArray());
        assertEquals(List.of(3, 0, 200), List.of(raw.readVarInt(), raw.readVarInt(), raw.readVarInt()));
        assertTrue(raw.readBoolean());
        assertEquals(List.of(1, 300, 7), List.of(raw.readVarInt(), raw.readVarInt(), raw.readVarInt()));
        assertEquals(new PulsarStatePacket(PulsarStatePacket.Phase.RETURNING, 0, 200, true, state.targets()), PulsarStatePacket.decode(buffer));

        // IMPACT goes out as 2, then 12, -1 and 1 as VarInts before the point, and decoding
        // consumes every byte.
        PulsarVisualPacket visual = new PulsarVisualPacket(PulsarVisualPacket.Action.IMPACT, 12, -1, 1, true, new Vec3(1.5, -2.0, 3.25));
        buffer = new FriendlyByteBuf();
        PulsarVisualPacket.encode(visual, buffer);
        raw = new FriendlyByteBuf(buffer.toByteArray());
        assertEquals(List.of(2, 12, -1, 1), List.of(raw.readVarInt(), raw.readVarInt(), raw.readVarInt(), raw.readVarInt()));
        assertEquals(visual, PulsarVisualPacket.decode(buffer));
        assertEquals(0, buffer.readableBytes());
    }
}
