// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** An animal that may be tamed by an owner. */
public abstract class TamableAnimal extends LivingEntity {
    private UUID ownerId;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }

    /** Tames to the owner (null makes it wild again). */
    public void tame(LivingEntity owner) {
        this.ownerId = owner == null ? null : owner.getUUID();
        this.tame = owner != null;
    }

    public UUID getOwnerReference() { return ownerId; }

    public LivingEntity getOwner() {
        if (ownerId == null || level() == null) return null;
        return level().getEntity(ownerId) instanceof LivingEntity owner ? owner : null;
    }

    public boolean isOwnedBy(LivingEntity entity) { return entity != null && ownerId != null && ownerId.equals(entity.getUUID()); }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (isTame() && other instanceof LivingEntity living && (isOwnedBy(living) || living == getOwner())) return true;
        return super.isAlliedTo(other);
    }
}
