/*
 * Writes its fields in one fixed order: owner id as a VarInt, action through writeEnum, start and
 * end as three doubles each, yaw as a float, and duration as a VarInt. decode must read them back
 * in exactly that order. handle passes the whole record to ClientHyperRingRenderer.handle on the
 * main game thread and marks it handled.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientHyperRingRenderer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * One visual event for the hyper ring owned by ownerEntityId; a deployed or removed ring sends its
 * center as both start and end.
 */
public record HyperRingVisualPacket(
        int ownerEntityId,
        Action action,
        Vec3 start,
        Vec3 end,
        float yaw,
        int durationTicks
) {
    /**
     * writeEnum sends the constant's ordinal, so both sides must share this exact constant order.
     */
    public enum Action {
        LAUNCH,
        DEPLOY,
        REMOVE
    }

    public static void encode(HyperRingVisualPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.ownerEntityId);
        buffer.writeEnum(packet.action);
        writeVec3(buffer, packet.start);
        writeVec3(buffer, packet.end);
        buffer.writeFloat(packet.yaw);
        buffer.writeVarInt(packet.durationTicks);
    }

    public static HyperRingVisualPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, which keeps these reads in encode's
        // write order.
        return new HyperRingVisualPacket(
                buffer.readVarInt(),
                buffer.readEnum(Action.class),
                readVec3(buffer),
                readVec3(buffer),
                buffer.readFloat(),
                buffer.readVarInt()
        );
    }

    public static void handle(HyperRingVisualPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientHyperRingRenderer.handle(packet));
        context.setPacketHandled(true);
    }

    /**
     * Each axis is a full double, 24 bytes per vector, so positions arrive without rounding.
     */
    private static void writeVec3(FriendlyByteBuf buffer, Vec3 value) {
        buffer.writeDouble(value.x);
        buffer.writeDouble(value.y);
        buffer.writeDouble(value.z);
    }

    private static Vec3 readVec3(FriendlyByteBuf buffer) {
        return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }
}
