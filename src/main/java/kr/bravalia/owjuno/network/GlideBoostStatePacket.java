/*
 * Carries one entity's glide boost state from server to client: whether it is active, its
 * remaining and cooldown ticks, and whether a jump is available. The entity id names the player
 * the state belongs to, since ModNetwork sends it to every client tracking that player as well as
 * to the player. Integers go out as VarInts and booleans as single bytes, in an order that decode
 * mirrors. handle applies the state on the client thread.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientGlideBoostController;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record GlideBoostStatePacket(
        int entityId,
        boolean active,
        int remainingTicks,
        int cooldownTicks,
        boolean jumpAvailable
) {
    public static void encode(GlideBoostStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.entityId);
        buffer.writeBoolean(packet.active);
        // VarInt keeps small non-negative counts short, while a negative tick value would take the
        // full five bytes.
        buffer.writeVarInt(packet.remainingTicks);
        buffer.writeVarInt(packet.cooldownTicks);
        buffer.writeBoolean(packet.jumpAvailable);
    }

    public static GlideBoostStatePacket decode(FriendlyByteBuf buffer) {
        return new GlideBoostStatePacket(
                buffer.readVarInt(),
                buffer.readBoolean(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readBoolean()
        );
    }

    public static void handle(GlideBoostStatePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientGlideBoostController.setActive(
                packet.entityId,
                packet.active,
                packet.remainingTicks,
                packet.cooldownTicks,
                packet.jumpAvailable
        ));
        context.setPacketHandled(true);
    }
}
