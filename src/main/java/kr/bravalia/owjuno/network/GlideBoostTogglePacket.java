package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.movement.GlideBoostManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Sent client to server on the glide boost key; the server decides whether a glide starts or ends.
 */
public record GlideBoostTogglePacket() {
    /**
     * No fields: the key press itself is the message, so the payload is empty.
     */
    public static void encode(GlideBoostTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static GlideBoostTogglePacket decode(FriendlyByteBuf buffer) {
        return new GlideBoostTogglePacket();
    }

    /**
     * Runs on the main thread through enqueueWork. A null sender has no player to toggle, so the
     * packet is ignored.
     */
    public static void handle(GlideBoostTogglePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player != null) {
                GlideBoostManager.toggle(player);
            }
        });
        // Marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }
}
