/*
 * An empty message: encode writes nothing and decode builds a new instance, so its arrival is the
 * request. handle queues OverbootsJumpManager.tryDoubleJump on the main game thread and flags the
 * packet handled immediately, before the server-side check runs.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.movement.OverbootsJumpManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server after the client applied a double jump, so the server checks it too.
 */
public record OverbootsJumpPacket() {
    public static void encode(OverbootsJumpPacket packet, FriendlyByteBuf buffer) {
    }

    public static OverbootsJumpPacket decode(FriendlyByteBuf buffer) {
        return new OverbootsJumpPacket();
    }

    public static void handle(OverbootsJumpPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // The check is skipped when there is no sender player.
            if (player != null) {
                OverbootsJumpManager.tryDoubleJump(player);
            }
        });
        context.setPacketHandled(true);
    }
}
