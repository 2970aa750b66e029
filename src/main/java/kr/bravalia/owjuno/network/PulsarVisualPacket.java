package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientPulsarRenderer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * One visual event for the pulsar drones of ownerEntityId; targetEntityId and launcherIndex are -1
 * when the action has no target or launcher.
 */
public record PulsarVisualPacket(
        Action action,
        int ownerEntityId,
        int targetEntityId,
        int launcherIndex,
        boolean friendly,
        Vec3 position
) {
    /**
     * Sent as the ordinal, so the order of these values is part of the packet layout.
     */
    public enum Action {
        DEPLOY,
        FIRE,
        IMPACT,
        RETURN,
        CLEAR
    }

    /**
     * Layout: action ordinal, owner, target, launcher index, friendly flag, then x, y, z as
     * doubles. Decode reads in this same order.
     */
    public static void encode(PulsarVisualPacket packet, FriendlyByteBuf buffer) {
        buffer.writeEnum(packet.action);
        buffer.writeVarInt(packet.ownerEntityId);
        // A -1 id or index still encodes as a VarInt, at the cost of the full five bytes.
        buffer.writeVarInt(packet.targetEntityId);
        buffer.writeVarInt(packet.launcherIndex);
        buffer.writeBoolean(packet.friendly);
        buffer.writeDouble(packet.position.x);
        buffer.writeDouble(packet.position.y);
        buffer.writeDouble(packet.position.z);
    }

    /**
     * Constructor arguments are evaluated left to right, so these reads follow the encode order.
     */
    public static PulsarVisualPacket decode(FriendlyByteBuf buffer) {
        return new PulsarVisualPacket(
                buffer.readEnum(Action.class),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readBoolean(),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
        );
    }

    /**
     * The renderer is reached only from the queued task, so it runs on the client main thread.
     */
    public static void handle(PulsarVisualPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientPulsarRenderer.handle(packet));
        context.setPacketHandled(true);
    }
}
