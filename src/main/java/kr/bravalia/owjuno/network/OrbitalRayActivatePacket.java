/*
 * Holds no fields: encode writes nothing and decode returns a new instance, so receiving it is the
 * whole request. handle schedules OrbitalRayManager.activate on the main game thread with
 * enqueueWork and sets the packet handled at once, before that work executes.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.ability.OrbitalRayManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server on the orbital ray key; the server checks the device and charge.
 */
public record OrbitalRayActivatePacket() {
    public static void encode(OrbitalRayActivatePacket packet, FriendlyByteBuf buffer) {
    }

    public static OrbitalRayActivatePacket decode(FriendlyByteBuf buffer) {
        return new OrbitalRayActivatePacket();
    }

    public static void handle(OrbitalRayActivatePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // A null sender leaves the queued work with nothing to activate.
            if (player != null) {
                OrbitalRayManager.activate(player);
            }
        });
        context.setPacketHandled(true);
    }
}
