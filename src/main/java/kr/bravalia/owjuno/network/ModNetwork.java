/*
 * Sets up the mod's single network channel and offers one static send method per message, so
 * callers never touch the channel directly. register must run before any send, because it gives
 * each packet class a numeric id in call order and then builds the channel. Client-bound helpers
 * choose the audience: only the player, every player in a dimension, or everyone tracking a player
 * plus that player. Server-bound helpers all go through sendToServer.
 */
package kr.bravalia.owjuno.network;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import kr.bravalia.owjuno.combat.MediblasterFireMode;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ModNetwork {
    /**
     * Forge compares this number between client and server, so raise it whenever the registration
     * order or any packet's wire layout changes.
     */
    private static final int PROTOCOL_VERSION = 17;
    /**
     * Next message id to hand out; both register helpers read it and then increment it.
     */
    private static int packetId = 0;

    public static final SimpleChannel CHANNEL = ChannelBuilder.named(
            "owjuno:main"
    ).networkProtocolVersion(PROTOCOL_VERSION).simpleChannel();

    private ModNetwork() {
    }

    /**
     * Registration order is the wire contract: ids are assigned in sequence, so AttackInputPacket
     * gets 0, ReloadPacket 1 and OverbootsJumpPacket 2, and both sides must run this same
     * sequence. Inserting or reordering a line shifts every later id.
     */
    public static void register() {
        registerServer(AttackInputPacket.class, AttackInputPacket::encode, AttackInputPacket::decode, AttackInputPacket::handle);
        registerServer(ReloadPacket.class, ReloadPacket::encode, ReloadPacket::decode, ReloadPacket::handle);
        registerServer(OverbootsJumpPacket.class, OverbootsJumpPacket::encode, OverbootsJumpPacket::decode, OverbootsJumpPacket::handle);
        registerServer(OverbootsSlowFallPacket.class, OverbootsSlowFallPacket::encode, OverbootsSlowFallPacket::decode, OverbootsSlowFallPacket::handle);
        // Client-bound and server-bound messages share one counter, so OverbootsEffectPacket takes
        // id 4 here.
        registerClient(OverbootsEffectPacket.class, OverbootsEffectPacket::encode, OverbootsEffectPacket::decode, OverbootsEffectPacket::handle);
        registerClient(MediblasterTracerPacket.class, MediblasterTracerPacket::encode, MediblasterTracerPacket::decode, MediblasterTracerPacket::handle);
        registerServer(GlideBoostTogglePacket.class, GlideBoostTogglePacket::encode, GlideBoostTogglePacket::decode, GlideBoostTogglePacket::handle);
        registerServer(GlideBoostInputPacket.class, GlideBoostInputPacket::encode, GlideBoostInputPacket::decode, GlideBoostInputPacket::handle);
        registerServer(GlideBoostJumpPacket.class, GlideBoostJumpPacket::encode, GlideBoostJumpPacket::decode, GlideBoostJumpPacket::handle);
        registerClient(GlideBoostStatePacket.class, GlideBoostStatePacket::encode, GlideBoostStatePacket::decode, GlideBoostStatePacket::handle);
        registerServer(HyperRingActivatePacket.class, HyperRingActivatePacket::encode, HyperRingActivatePacket::decode, HyperRingActivatePacket::handle);
        registerClient(HyperRingVisualPacket.class, HyperRingVisualPacket::encode, HyperRingVisualPacket::decode, HyperRingVisualPacket::handle);
        registerServer(OrbitalRayActivatePacket.class, OrbitalRayActivatePacket::encode, OrbitalRayActivatePacket::decode, OrbitalRayActivatePacket::handle);
        registerClient(OrbitalRayStatePacket.class, OrbitalRayStatePacket::encode, OrbitalRayStatePacket::decode, OrbitalRayStatePacket::handle);
        registerClient(OrbitalRayBoostPacket.class, OrbitalRayBoostPacket::encode, OrbitalRayBoostPacket::decode, OrbitalRayBoostPacket::handle);
        registerClient(OrbitalRayVisualPacket.class, OrbitalRayVisualPacket::encode, OrbitalRayVisualPacket::decode, OrbitalRayVisualPacket::handle);
        registerServer(PulsarTogglePacket.class, PulsarTogglePacket::encode, PulsarTogglePacket::decode, PulsarTogglePacket::handle);
        registerServer(PulsarFirePacket.class, PulsarFirePacket::encode, PulsarFirePacket::decode, PulsarFirePacket::handle);
        registerServer(PulsarCandidatesPacket.class, PulsarCandidatesPacket::encode, PulsarCandidatesPacket::decode, PulsarCandidatesPacket::handle);
        registerClient(PulsarStatePacket.class, PulsarStatePacket::encode, PulsarStatePacket::decode, PulsarStatePacket::handle);
        registerClient(PulsarVisualPacket.class, PulsarVisualPacket::encode, PulsarVisualPacket::decode, PulsarVisualPacket::handle);
        // With 21 messages registered, the ids run from 0 to 20. build comes last so that all of
        // them are added before the channel is finalised.
        CHANNEL.build();
    }

    /**
     * Registers a message for play-phase travel from client to server. The packets' encode and
     * decode take a FriendlyByteBuf, which fits these RegistryFriendlyByteBuf parameters because
     * RegistryFriendlyByteBuf extends it.
     */
    private static <T> void registerServer(
            Class<T> type,
            BiConsumer<T, RegistryFriendlyByteBuf> encoder,
            Function<RegistryFriendlyByteBuf, T> decoder,
            BiConsumer<T, CustomPayloadEvent.Context> handler
    ) {
        CHANNEL.messageBuilder(type, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(encoder)
                .decoder(decoder)
                .consumer(handler)
                .add();
    }

    /**
     * Same as registerServer, but marks the message as server-to-client; its id still comes from
     * the shared counter.
     */
    private static <T> void registerClient(
            Class<T> type,
            BiConsumer<T, RegistryFriendlyByteBuf> encoder,
            Function<RegistryFriendlyByteBuf, T> decoder,
            BiConsumer<T, CustomPayloadEvent.Context> handler
    ) {
        CHANNEL.messageBuilder(type, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(encoder)
                .decoder(decoder)
                .consumer(handler)
                .add();
    }

    /**
     * PacketDistributor.SERVER targets the connection to the server, so the helpers that use this
     * are for client-side callers.
     */
    private static void sendToServer(Object packet) {
        CHANNEL.send(packet, PacketDistributor.SERVER.noArg());
    }

    /**
     * cancelImmediately is false here, so the server records the held state for the given mode.
     */
    public static void sendFireHeld(MediblasterFireMode fireMode, boolean held) {
        sendToServer(new AttackInputPacket(fireMode, held, false));
    }

    /**
     * With cancelImmediately set, AttackInputPacket.handle calls cancel and never reads fireMode
     * or held, so the DAMAGE and false passed here have no effect.
     */
    public static void sendCancelAttack() {
        sendToServer(new AttackInputPacket(MediblasterFireMode.DAMAGE, false, true));
    }

    public static void sendReload() {
        sendToServer(new ReloadPacket());
    }

    public static void sendOverbootsJump() {
        sendToServer(new OverbootsJumpPacket());
    }

    public static void sendOverbootsSlowFall(boolean active) {
        sendToServer(new OverbootsSlowFallPacket(active));
    }

    public static void sendGlideBoostToggle() {
        sendToServer(new GlideBoostTogglePacket());
    }

    public static void sendGlideBoostInput(float forward, float left, float yaw) {
        sendToServer(new GlideBoostInputPacket(forward, left, yaw));
    }

    public static void sendGlideBoostJump() {
        sendToServer(new GlideBoostJumpPacket());
    }

    public static void sendHyperRingActivate() {
        sendToServer(new HyperRingActivatePacket());
    }

    public static void sendOrbitalRayActivate() {
        sendToServer(new OrbitalRayActivatePacket());
    }

    public static void sendPulsarToggle() {
        sendToServer(new PulsarTogglePacket());
    }

    public static void sendPulsarFire() {
        sendToServer(new PulsarFirePacket());
    }

    /**
     * The packet constructor copies the list, and encode writes at most 64 ids, so a longer list
     * is cut to its first 64.
     */
    public static void sendPulsarCandidates(List<Integer> entityIds) {
        sendToServer(new PulsarCandidatesPacket(entityIds));
    }

    /**
     * The packet carries no entity id, so it goes only to the player it describes, and the client
     * stores it as its own state.
     */
    public static void sendOrbitalRayState(ServerPlayer player, float charge, OrbitalRayStatePacket.Phase phase, int remainingTicks) {
        CHANNEL.send(new OrbitalRayStatePacket(charge, phase, remainingTicks), PacketDistributor.PLAYER.with(player));
    }

    public static void sendOrbitalRayBoostState(ServerPlayer player, boolean active) {
        CHANNEL.send(new OrbitalRayBoostPacket(active), PacketDistributor.PLAYER.with(player));
    }

    /**
     * Visual packets go to every player in the level's dimension, not only to those tracking the
     * owner; the packet's owner id tells each client whose ray it is.
     */
    public static void sendOrbitalRayVisual(ServerLevel level, OrbitalRayVisualPacket packet) {
        CHANNEL.send(packet, PacketDistributor.DIMENSION.with(level.dimension()));
    }

    public static void sendHyperRingVisual(ServerLevel level, HyperRingVisualPacket packet) {
        CHANNEL.send(packet, PacketDistributor.DIMENSION.with(level.dimension()));
    }

    public static void sendPulsarState(ServerPlayer player, PulsarStatePacket packet) {
        CHANNEL.send(packet, PacketDistributor.PLAYER.with(player));
    }

    public static void sendPulsarVisual(ServerLevel level, PulsarVisualPacket packet) {
        CHANNEL.send(packet, PacketDistributor.DIMENSION.with(level.dimension()));
    }

    /**
     * The player's entity id is attached because the state reaches the player and every client
     * tracking them, so each client can apply it to the right entity.
     */
    public static void sendGlideBoostState(ServerPlayer player, boolean active, int remainingTicks, int cooldownTicks, boolean jumpAvailable) {
        CHANNEL.send(new GlideBoostStatePacket(player.getId(), active, remainingTicks, cooldownTicks, jumpAvailable), PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
    }

    public static void sendOverbootsEffect(ServerPlayer player, OverbootsEffectPacket.EffectType effectType) {
        CHANNEL.send(new OverbootsEffectPacket(player.getId(), effectType), PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
    }

    /**
     * impactFace may be null, which MediblasterTracerPacket encodes with a presence flag.
     */
    public static void sendMediblasterTracer(ServerPlayer player, Vec3 start, Vec3 end, MediblasterTracerPacket.EffectType effectType, Direction impactFace, boolean entityHit) {
        CHANNEL.send(new MediblasterTracerPacket(player.getId(), start, end, effectType, impactFace, entityHit), PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
    }
}
