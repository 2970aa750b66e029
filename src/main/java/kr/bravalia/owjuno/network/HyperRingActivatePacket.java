/*
 * Empty on the wire: encode writes nothing and decode makes a new instance, so receipt alone is
 * the request. handle defers HyperRingManager.activate to the main game thread through enqueueWork
 * and marks the packet handled immediately, before the activation runs.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.ability.HyperRingManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server on the hyper ring key; the server checks the device and cooldown.
 */
public record HyperRingActivatePacket() {
    public static void encode(HyperRingActivatePacket packet, FriendlyByteBuf buffer) {
    }

    public static HyperRingActivatePacket decode(FriendlyByteBuf buffer) {
        return new HyperRingActivatePacket();
    }

    public static void handle(HyperRingActivatePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // No sender player means the queued work skips activation.
            if (player != null) {
                HyperRingManager.activate(player);
            }
        });
        context.setPacketHandled(true);
    }
}
