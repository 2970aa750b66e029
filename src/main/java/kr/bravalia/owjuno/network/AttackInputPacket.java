/*
 * Carries the client's mediblaster fire-button state to the server, where it either cancels the
 * player's burst or records whether a given fire mode is held. encode and decode must write and
 * read the three fields in the same order. handle defers the work to the server thread through
 * enqueueWork and ignores packets that have no sending player.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.combat.MediblasterBurstManager;
import kr.bravalia.owjuno.combat.MediblasterFireMode;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record AttackInputPacket(MediblasterFireMode fireMode, boolean held, boolean cancelImmediately) {
    public static void encode(AttackInputPacket packet, FriendlyByteBuf buffer) {
        buffer.writeEnum(packet.fireMode);
        buffer.writeBoolean(packet.held);
        buffer.writeBoolean(packet.cancelImmediately);
    }

    public static AttackInputPacket decode(FriendlyByteBuf buffer) {
        return new AttackInputPacket(
                buffer.readEnum(MediblasterFireMode.class),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    public static void handle(AttackInputPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // cancelImmediately is checked first: when it is set, fireMode and held are never
            // read, so a sender may pass any mode with it.
            if (packet.cancelImmediately) {
                MediblasterBurstManager.cancel(player);
            } else {
                MediblasterBurstManager.setFireHeld(player, packet.fireMode, packet.held);
            }
        });
        context.setPacketHandled(true);
    }
}
