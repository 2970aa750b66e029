/*
 * Sends the player's glide movement input from client to server: a forward axis, a sideways axis
 * and a yaw. The server passes these to the glide boost manager for the sending player. The three
 * floats are written and read in one fixed order. handle runs the update on the server thread and
 * drops packets that have no sender.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.movement.GlideBoostManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record GlideBoostInputPacket(float forward, float left, float yaw) {
    public static void encode(GlideBoostInputPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.forward);
        buffer.writeFloat(packet.left);
        buffer.writeFloat(packet.yaw);
    }

    public static GlideBoostInputPacket decode(FriendlyByteBuf buffer) {
        return new GlideBoostInputPacket(
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat()
        );
    }

    public static void handle(GlideBoostInputPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player != null) {
                GlideBoostManager.updateInput(player, packet.forward, packet.left, packet.yaw);
            }
        });
        context.setPacketHandled(true);
    }
}
