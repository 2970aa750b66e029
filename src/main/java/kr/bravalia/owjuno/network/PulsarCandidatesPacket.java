/*
 * Sends the client's list of candidate entity ids for the pulsar torpedo to the server, which
 * hands them to the torpedo manager for the sending player. Both encode and decode cap the list at
 * 64 ids. The compact constructor keeps an unmodifiable copy of the list.
 */
package kr.bravalia.owjuno.network;

import java.util.ArrayList;
import java.util.List;

import kr.bravalia.owjuno.ability.PulsarTorpedoManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record PulsarCandidatesPacket(List<Integer> entityIds) {
    /**
     * Shared limit for writing and reading, which also bounds how much a single packet can make
     * the server allocate.
     */
    private static final int MAX_RECEIVED_IDS = 64;

    /**
     * List.copyOf also throws NullPointerException for a null list or a null element.
     */
    public PulsarCandidatesPacket {
        entityIds = List.copyOf(entityIds);
    }

    public static void encode(PulsarCandidatesPacket packet, FriendlyByteBuf buffer) {
        final int size = Math.min(packet.entityIds.size(), MAX_RECEIVED_IDS);
        buffer.writeVarInt(size);
        for (int index = 0; index < size; index++) {
            buffer.writeVarInt(packet.entityIds.get(index));
        }
    }

    public static PulsarCandidatesPacket decode(FriendlyByteBuf buffer) {
        // A negative count becomes 0 and anything above 64 is clamped, so a count of 1000 reads
        // only 64 ids and leaves the rest of the bytes unread.
        final int size = Math.min(Math.max(buffer.readVarInt(), 0), MAX_RECEIVED_IDS);
        final List<Integer> ids = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            ids.add(buffer.readVarInt());
        }
        return new PulsarCandidatesPacket(ids);
    }

    public static void handle(PulsarCandidatesPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player != null) {
                PulsarTorpedoManager.updateCandidates(player, packet.entityIds);
            }
        });
        context.setPacketHandled(true);
    }
}
