/*
 * Tells clients in a dimension to cast, start, remove or cancel an orbital ray visual that belongs
 * to an owner entity, along with its start point, direction and duration. handle passes the whole
 * packet to the client renderer on the client thread. Each Vec3 is sent as three doubles through
 * the private helpers, and encode and decode stay symmetric because they share those helpers.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientOrbitalRayRenderer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record OrbitalRayVisualPacket(int ownerEntityId, Action action, Vec3 start, Vec3 direction, int durationTicks) {
    public enum Action {
        CAST,
        START,
        REMOVE,
        CANCEL
    }

    public static void encode(OrbitalRayVisualPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.ownerEntityId);
        buffer.writeEnum(packet.action);
        writeVec3(buffer, packet.start);
        writeVec3(buffer, packet.direction);
        buffer.writeVarInt(packet.durationTicks);
    }

    public static OrbitalRayVisualPacket decode(FriendlyByteBuf buffer) {
        return new OrbitalRayVisualPacket(
                buffer.readVarInt(),
                buffer.readEnum(Action.class),
                readVec3(buffer),
                readVec3(buffer),
                buffer.readVarInt()
        );
    }

    public static void handle(OrbitalRayVisualPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientOrbitalRayRenderer.handle(packet));
        context.setPacketHandled(true);
    }

    /**
     * Writes x, y and z as full doubles, 24 bytes per vector; readVec3 reads them back in the same
     * order, so a start of (1, 2, 3) is read as (1.0, 2.0, 3.0).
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
