package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server on an attack click while locking, to fire at the targets locked so far.
 */
public record PulsarFirePacket() {
    /**
     * No fields: the click itself is the message, so the payload is empty.
     */
    public static void encode(PulsarFirePacket packet, FriendlyByteBuf buffer) {
    }

    public static PulsarFirePacket decode(FriendlyByteBuf buffer) {
        return new PulsarFirePacket();
    }

    /**
     * Runs on the main thread through enqueueWork. A null sender has no player to fire for, so the
     * packet is ignored.
     */
    public static void handle(PulsarFirePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player != null) {
                PulsarTorpedoManager.fireCompleted(player);
            }
        });
        // Marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }
}
