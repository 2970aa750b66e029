/*
 * Sends the player's pulsar torpedo state from server to client: the phase, remaining and cooldown
 * ticks, whether a target was ever locked, and per-target progress. decode mirrors encode field by
 * field, including each target's four values. handle passes the packet to the client pulsar state
 * on the client thread.
 */
package kr.bravalia.owjuno.network;

import java.util.ArrayList;
import java.util.List;

import kr.bravalia.owjuno.client.ClientPulsarState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record PulsarStatePacket(
        Phase phase,
        int remainingTicks,
        int cooldownTicks,
        boolean everLockedTarget,
        List<Target> targets
) {
    /**
     * Phase is written by ordinal, so both sides must keep the constants in the same order.
     */
    public enum Phase {
        IDLE,
        DEPLOYING,
        LOCKING,
        RETURNING
    }

    /**
     * Each Target takes two VarInts followed by two booleans on the wire.
     */
    public record Target(int entityId, int progressTicks, boolean complete, boolean friendly) {
    }

    /**
     * Stores an unmodifiable copy, so later changes to the caller's list do not alter the packet.
     */
    public PulsarStatePacket {
        targets = List.copyOf(targets);
    }

    public static void encode(PulsarStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeEnum(packet.phase);
        // Tick counts are clamped at zero before they are written, so -5 goes out as 0; this keeps
        // the VarInt short and means the client never receives a negative timer.
        buffer.writeVarInt(Math.max(0, packet.remainingTicks));
        buffer.writeVarInt(Math.max(0, packet.cooldownTicks));
        buffer.writeBoolean(packet.everLockedTarget);
        buffer.writeVarInt(packet.targets.size());
        for (Target target : packet.targets) {
            buffer.writeVarInt(target.entityId);
            buffer.writeVarInt(target.progressTicks);
            buffer.writeBoolean(target.complete);
            buffer.writeBoolean(target.friendly);
        }
    }

    public static PulsarStatePacket decode(FriendlyByteBuf buffer) {
        final Phase phase = buffer.readEnum(Phase.class);
        final int remainingTicks = buffer.readVarInt();
        final int cooldownTicks = buffer.readVarInt();
        final boolean everLockedTarget = buffer.readBoolean();
        // The count is clamped to the range 0 to 64 before the list is allocated, so a negative or
        // very large count cannot size the list.
        final int size = Math.min(Math.max(buffer.readVarInt(), 0), 64);
        final List<Target> targets = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            targets.add(new Target(
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readBoolean(),
                    buffer.readBoolean()
            ));
        }
        return new PulsarStatePacket(phase, remainingTicks, cooldownTicks, everLockedTarget, targets);
    }

    public static void handle(PulsarStatePacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientPulsarState.handle(packet));
        context.setPacketHandled(true);
    }
}
