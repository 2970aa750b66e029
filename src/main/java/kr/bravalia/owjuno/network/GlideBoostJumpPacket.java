/*
 * Carries no data: encode writes nothing and decode returns a new instance, so the message's
 * arrival is all it says. handle queues GlideBoostManager.tryJump onto the main game thread with
 * enqueueWork and marks the packet handled straight away, before that work runs.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.movement.GlideBoostManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server after the client applied the glide jump, so the server spends it too.
 */
public record GlideBoostJumpPacket() {
    public static void encode(GlideBoostJumpPacket packet, FriendlyByteBuf buffer) {
    }

    public static GlideBoostJumpPacket decode(FriendlyByteBuf buffer) {
        return new GlideBoostJumpPacket();
    }

    public static void handle(GlideBoostJumpPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // With no sender player the queued work does nothing.
            if (player != null) {
                GlideBoostManager.tryJump(player);
            }
        });
        context.setPacketHandled(true);
    }
}
