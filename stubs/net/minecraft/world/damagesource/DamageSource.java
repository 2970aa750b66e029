// Stand-in for the game (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Why an entity is hurt: a type name, the direct entity and the causing entity. */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }
    /** The entity responsible (the attacker). */
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public Vec3 getSourcePosition() { return directEntity != null ? directEntity.position() : null; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
