/*
 * Pushes the local player's orbital ray charge, phase and remaining ticks from server to client,
 * where handle stores them on the client thread. The fields are written as a float, an enum
 * ordinal and a VarInt, and read back in that same order.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientOrbitalRayState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record OrbitalRayStatePacket(float charge, Phase phase, int remainingTicks) {
    /**
     * Phase is sent by ordinal, so both sides must keep the constants in the same order.
     */
    public enum Phase {
        IDLE,
        CASTING,
        ACTIVE
    }

    public static void encode(OrbitalRayStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.charge);
        buffer.writeEnum(packet.phase);
        buffer.writeVarInt(packet.remainingTicks);
    }

    public static OrbitalRayStatePacket decode(FriendlyByteBuf buffer) {
        return new OrbitalRayStatePacket(buffer.readFloat(), buffer.readEnum(Phase.class), buffer.readVarInt());
    }

    public static void handle(OrbitalRayStatePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientOrbitalRayState.set(packet.charge, packet.phase, packet.remainingTicks));
        context.setPacketHandled(true);
    }
}
