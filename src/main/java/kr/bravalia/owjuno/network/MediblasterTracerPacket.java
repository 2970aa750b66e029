/*
 * Describes one mediblaster shot for clients to draw: the shooter's entity id, start and end
 * points, whether it is a neutral, damage or heal effect, the block face hit if any, and whether
 * an entity was hit. The server sends it to everyone tracking the shooter. handle hands the fields
 * to the client tracer renderer on the client thread. decode must read the fields in exactly the
 * order encode writes them.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientMediblasterTracerRenderer;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record MediblasterTracerPacket(
        int shooterEntityId,
        Vec3 start,
        Vec3 end,
        EffectType effectType,
        Direction impactFace,
        boolean entityHit
) {
    /**
     * writeEnum sends the constant's ordinal, so client and server must list these constants in
     * the same order.
     */
    public enum EffectType {
        NEUTRAL,
        DAMAGE,
        HEAL
    }

    public static void encode(MediblasterTracerPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.shooterEntityId);
        buffer.writeDouble(packet.start.x);
        buffer.writeDouble(packet.start.y);
        buffer.writeDouble(packet.start.z);
        buffer.writeDouble(packet.end.x);
        buffer.writeDouble(packet.end.y);
        buffer.writeDouble(packet.end.z);
        buffer.writeEnum(packet.effectType);
        // impactFace may be null, so a presence flag is written first; decode reads a face only
        // when that flag is true and otherwise yields null.
        buffer.writeBoolean(packet.impactFace != null);
        if (packet.impactFace != null) {
            buffer.writeEnum(packet.impactFace);
        }
        buffer.writeBoolean(packet.entityHit);
    }

    public static MediblasterTracerPacket decode(FriendlyByteBuf buffer) {
        final int shooterEntityId = buffer.readVarInt();
        final Vec3 start = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        final Vec3 end = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        final EffectType effectType = buffer.readEnum(EffectType.class);
        final Direction impactFace = buffer.readBoolean() ? buffer.readEnum(Direction.class) : null;
        final boolean entityHit = buffer.readBoolean();
        return new MediblasterTracerPacket(shooterEntityId, start, end, effectType, impactFace, entityHit);
    }

    public static void handle(MediblasterTracerPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientMediblasterTracerRenderer.addTracer(
                packet.shooterEntityId,
                packet.start,
                packet.end,
                packet.effectType,
                packet.impactFace,
                packet.entityHit
        ));
        context.setPacketHandled(true);
    }
}
