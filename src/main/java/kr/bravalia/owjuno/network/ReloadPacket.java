/*
 * encode writes nothing and decode just builds a new instance. handle queues
 * MediblasterBurstManager.startReload on the main game thread through enqueueWork and marks the
 * packet handled at once, before the reload starts.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.combat.MediblasterBurstManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server when the reload key is pressed; its arrival is the whole request.
 */
public record ReloadPacket() {
    public static void encode(ReloadPacket packet, FriendlyByteBuf buffer) {
    }

    public static ReloadPacket decode(FriendlyByteBuf buffer) {
        return new ReloadPacket();
    }

    public static void handle(ReloadPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // The reload is skipped when the message has no sender player.
            if (player != null) {
                MediblasterBurstManager.startReload(player);
            }
        });
        context.setPacketHandled(true);
    }
}
