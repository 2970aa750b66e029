/*
 * The single boolean is written and read as one byte, then passed unchanged to
 * OverbootsJumpManager.setSlowFall. handle runs that call on the main game thread through
 * enqueueWork and marks the packet handled at once, before the state is applied.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.movement.OverbootsJumpManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server only when the client's slow-fall state changes, so active is the new state.
 */
public record OverbootsSlowFallPacket(boolean active) {
    public static void encode(OverbootsSlowFallPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
    }

    public static OverbootsSlowFallPacket decode(FriendlyByteBuf buffer) {
        return new OverbootsSlowFallPacket(buffer.readBoolean());
    }

    public static void handle(OverbootsSlowFallPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // With no sender player the new state is not applied to anyone.
            if (player != null) {
                OverbootsJumpManager.setSlowFall(player, packet.active);
            }
        });
        context.setPacketHandled(true);
    }
}
