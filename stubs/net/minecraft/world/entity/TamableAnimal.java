// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** An animal that may be tamed by an owner. */
public abstract class TamableAnimal extends LivingEntity {
    private UUID ownerId;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** Tames to the owner (null makes it wild again). */
    public void tame(LivingEntity owner) {
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    public boolean isOwnedBy(LivingEntity entity) { return entity != null && ownerId != null && ownerId.equals(entity.getUUID()); }
}
