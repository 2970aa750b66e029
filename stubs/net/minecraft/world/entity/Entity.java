// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Something in a level: id, position, motion, rotation and box. tick() moves it by its motion,
 * stopping at block collision boxes.
 */
public abstract class Entity {
    private static final AtomicInteger SERVER_IDS = new AtomicInteger();
    private static final AtomicInteger CLIENT_IDS = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean noPhysics;
    public double fallDistance;
    public int tickCount;
    private boolean removed;
    private boolean shiftKeyDown;
    private Object team;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Server entities count up from 1, client-only entities down from -1.
        this.id = level != null && level.isClientSide() ? -CLIENT_IDS.incrementAndGet() : SERVER_IDS.incrementAndGet();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);

    /** The stand-in host shares entities between sides directly, so no spawn packet is made. */
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) { return null; }

    // ---- identity ----

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }

    /** Sets the id (re-filed in its level if it is already there). */
    public void setId(int id) {
        int old = this.id;
        this.id = id;
        if (level != null && old != id) level.reindexEntity(old, this);
    }

    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position and box ----

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setOldPosAndRot() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return type == null ? 0.6F : type.getWidth(); }
    public float getBbHeight() { return type == null ? 1.8F : type.getHeight(); }
    public float getEyeHeight() { return type == null ? getBbHeight() * 0.85F : type.getEyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick + getEyeHeight(), zo + (z - zo) * partialTick);
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- rotation ----

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? getYRot() : yRotO + (getYRot() - yRotO) * partialTick; }
    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? getXRot() : xRotO + (getXRot() - xRotO) * partialTick; }

    /** Look direction: yaw 0 looks toward +Z, positive pitch looks down. */
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) { return Vec3.directionFromRotation(xRot, yRot); }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** One game tick: remembers the old place, then moves by the motion. */
    public void tick() {
        setOldPosAndRot();
        tickCount++;
        // The game's base tick runs baseTick and leaves moving to subclasses; here every entity
        // moves by its motion.
        move(deltaMovement);
    }

    /** Moves by the offset; unless noPhysics, stops at block collision boxes axis by axis (Y, X, Z). */
    public void move(Vec3 motion) {
        if (noPhysics) {
            setPos(x + motion.x, y + motion.y, z + motion.z);
            return;
        }
        // The game resolves Z before X when the Z motion is larger and can step up onto low
        // blocks; this always goes Y, X, Z and never steps.
        AABB box = getBoundingBox();
        List<AABB> obstacles = level == null ? List.of() : level.getBlockCollisions(box.expandTowards(motion));
        double dy = collide(box, obstacles, 1, motion.y);
        box = box.move(0.0, dy, 0.0);
        double dx = collide(box, obstacles, 0, motion.x);
        box = box.move(dx, 0.0, 0.0);
        double dz = collide(box, obstacles, 2, motion.z);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        onGround = verticalCollision && motion.y < 0.0;
        if (onGround) {
            fallDistance = 0.0;
        } else if (dy < 0.0) {
            fallDistance -= dy;
        }
        setPos(x + dx, y + dy, z + dz);
        deltaMovement = new Vec3(dx != motion.x ? 0.0 : deltaMovement.x, dy != motion.y ? 0.0 : deltaMovement.y, dz != motion.z ? 0.0 : deltaMovement.z);
    }

    private static double collide(AABB box, List<AABB> obstacles, int axis, double offset) {
        if (offset == 0.0) return 0.0;
        for (AABB o : obstacles) {
            switch (axis) {
                case 0 -> {
                    if (o.maxY <= box.minY || o.minY >= box.maxY || o.maxZ <= box.minZ || o.minZ >= box.maxZ) continue;
                    if (offset > 0 && o.minX >= box.maxX - 1.0E-7) offset = Math.min(offset, o.minX - box.maxX);
                    else if (offset < 0 && o.maxX <= box.minX + 1.0E-7) offset = Math.max(offset, o.maxX - box.minX);
                }
                case 1 -> {
                    if (o.maxX <= box.minX || o.minX >= box.maxX || o.maxZ <= box.minZ || o.minZ >= box.maxZ) continue;
                    if (offset > 0 && o.minY >= box.maxY - 1.0E-7) offset = Math.min(offset, o.minY - box.maxY);
                    else if (offset < 0 && o.maxY <= box.minY + 1.0E-7) offset = Math.max(offset, o.maxY - box.minY);
                }
                default -> {
                    if (o.maxX <= box.minX || o.minX >= box.maxX || o.maxY <= box.minY || o.minY >= box.maxY) continue;
                    if (offset > 0 && o.minZ >= box.maxZ - 1.0E-7) offset = Math.min(offset, o.minZ - box.maxZ);
                    else if (offset < 0 && o.maxZ <= box.minZ + 1.0E-7) offset = Math.max(offset, o.maxZ - box.minZ);
                }
            }
        }
        return offset;
    }

    // ---- state ----

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    /** Removes the entity from the game. */
    public void discard() {
        removed = true;
        if (level != null) level.removeEntityNow(this);
    }

    /**
     * Ignores its argument, unlike the game, which sets the entity's shared invisibility flag.
     */
    public void setInvisible(boolean invisible) {}
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }
    /**
     * Fixed false here; the game checks for a vehicle and for the water or lava the entity is in.
     */
    public boolean isPassenger() { return false; }
    public boolean isInWaterOrSwimmable() { return false; }
    public boolean isInLava() { return false; }
    /**
     * Always false here, as no shown method sets shiftKeyDown; the game checks for the crouching
     * pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    /** Team object (null = none); entities with the same team are allies. */
    public Object getTeam() { return team; }
    public boolean isAlliedTo(Entity other) { return other != null && team != null && team.equals(other.getTeam()); }

    // ---- damage ----

    /** Hurts on the server side; client-side calls do nothing. */
    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", pos=" + position() + "]";
    }
}
