// Stand-in for the game (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Why an entity is hurt: a type name, the direct entity and the causing entity. */
public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    /**
     * directEntity dropped; the game keeps it.
     */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    /** The entity responsible (the attacker). */
    public Entity getEntity() { return causingEntity; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
