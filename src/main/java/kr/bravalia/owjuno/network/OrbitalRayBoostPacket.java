/*
 * The flag travels as one boolean byte, written and read at the same position. handle copies it
 * into ClientOrbitalRayState on the main game thread rather than the network thread, and marks the
 * packet handled before that update runs.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientOrbitalRayState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Server-to-client flag telling the local player whether the orbital ray's damage boost is on them.
 */
public record OrbitalRayBoostPacket(boolean active) {
    public static void encode(OrbitalRayBoostPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
    }

    public static OrbitalRayBoostPacket decode(FriendlyByteBuf buffer) {
        return new OrbitalRayBoostPacket(buffer.readBoolean());
    }

    public static void handle(OrbitalRayBoostPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientOrbitalRayState.setBoostActive(packet.active));
        context.setPacketHandled(true);
    }
}
