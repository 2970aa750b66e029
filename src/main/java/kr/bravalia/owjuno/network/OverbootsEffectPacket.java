/*
 * Tells clients that an entity has double-jumped or has started or stopped slow fall, so the
 * client trail renderer can react for that entity id. The id is a VarInt and the effect an enum
 * ordinal, read back in the same order. Handling runs on the client thread.
 */
package kr.bravalia.owjuno.network;

import kr.bravalia.owjuno.client.ClientOverbootsTrailRenderer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

public record OverbootsEffectPacket(int entityId, EffectType effectType) {
    public enum EffectType {
        DOUBLE_JUMP,
        SLOW_FALL_START,
        SLOW_FALL_STOP
    }

    public static void encode(OverbootsEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeVarInt(packet.entityId);
        buffer.writeEnum(packet.effectType);
    }

    public static OverbootsEffectPacket decode(FriendlyByteBuf buffer) {
        return new OverbootsEffectPacket(buffer.readVarInt(), buffer.readEnum(EffectType.class));
    }

    public static void handle(OverbootsEffectPacket packet, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> ClientOverbootsTrailRenderer.handleEffect(packet.entityId, packet.effectType));
        context.setPacketHandled(true);
    }
}
