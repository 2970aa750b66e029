/*
 * Has no payload: encode writes nothing and decode returns a new instance, so receipt is the whole
 * request. handle queues PulsarTorpedoManager.toggle on the main game thread and marks the packet
 * handled immediately, before the toggle runs.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server on the pulsar key; a press while active cancels without firing.
 */
public record PulsarTogglePacket() {
    public static void encode(PulsarTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static PulsarTogglePacket decode(FriendlyByteBuf buffer) {
        return new PulsarTogglePacket();
    }

    public static void handle(PulsarTogglePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // A missing sender player leaves nothing to toggle.
            if (player != null) {
                PulsarTorpedoManager.toggle(player);
            }
        });
        context.setPacketHandled(true);
    }
}
