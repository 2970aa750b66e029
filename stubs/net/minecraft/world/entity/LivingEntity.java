// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * An entity with health, absorption, attributes and equipment. Falls with gravity unless it
 * is a flying player; hurt posts LivingHurtEvent, knocks back and kills at 0 health.
 */
public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08;

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    public int invulnerableTime;
    public int hurtTime;
    public int deathTime;
    private boolean dead;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> a : java.util.List.of(Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED, Attributes.ATTACK_DAMAGE,
                Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS, Attributes.KNOCKBACK_RESISTANCE)) {
            attributes.put(a, new AttributeInstance(a));
        }
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    /**
     * Saves and loads nothing here. The game's LivingEntity stores health, attributes and more.
     */
    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
    }

    // ---- attributes ----

    /** The entity's instance of the attribute, or null if it has none. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? attribute.value().getDefaultValue() : instance.getValue();
    }

    // ---- health ----

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getAbsorptionAmount() { return absorption; }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    /**
     * Recently hurt entities (invulnerableTime above 10) only take the part of a new hit that
     * exceeds the last one. Posts LivingHurtEvent and uses its amount unless cancelled; absorption
     * takes damage first; knocks back away from the attacker; dies at 0 health.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0.0F) return false;
        if (this instanceof Player player && player.getAbilities().invulnerable) return false;
        float dealt = amount;
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            fresh = false;
        }
        lastHurt = amount;
        if (fresh) {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, dealt);
        if (BusGroup.DEFAULT.post(event)) return false;
        dealt = event.getAmount();
        // Armor and toughness never lower the damage here, unlike the game.
        if (dealt > 0.0F) {
            float absorbed = Math.min(absorption, dealt);
            absorption -= absorbed;
            setHealth(health - (dealt - absorbed));
        }
        if (fresh && source.getEntity() != null) {
            double dx = source.getEntity().getX() - getX();
            double dz = source.getEntity().getZ() - getZ();
            while (dx * dx + dz * dz < 1.0E-5) {
                dx = (Math.random() - Math.random()) * 0.01;
                dz = (Math.random() - Math.random()) * 0.01;
            }
            knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Pushes away from the direction (dx, dz) points to. */
    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(dx, 0.0, dz).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    /** Death: players stay in the level (until respawn), other entities are removed. */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        // Removed at once here. The game keeps a dying entity for its death animation first.
        if (!(this instanceof Player)) discard();
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    // ---- movement and looks ----

    public boolean isFallFlying() { return false; }
    /**
     * Always false here. The game checks for ladders and similar blocks.
     */
    public boolean onClimbable() { return false; }

    /** True when no block collision box lies between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        // A server entity seen from the client lives in the level the client mirrors.
        boolean mirrored = level() instanceof net.minecraft.client.multiplayer.ClientLevel client && client.serverView == other.level();
        // The game also returns false when the eyes are over 128 blocks apart. This stub has no
        // distance limit.
        if (other.level() != level() && !mirrored) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    /** Sets the yaw; head and body turn with it. */
    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        this.yHeadRot = yRot;
        this.yBodyRot = yRot;
    }

    @Override
    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yHeadRot : yHeadRotO + (yHeadRot - yHeadRotO) * partialTick; }

    /** Host hook: starts a jump from the ground (upward speed 0.42). */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, 0.42, motion.z);
        setOnGround(false);
    }

    /** Whether gravity pulls this entity (players stop falling while flying). */
    protected boolean hasGravity() { return !noPhysics; }

    /** One tick: timers, then move, then gravity (0.08), vertical drag (0.98) and horizontal friction. */
    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) deathTime++;
        super.tick();
        double walked = Math.sqrt((getX() - xOld) * (getX() - xOld) + (getZ() - zOld) * (getZ() - zOld));
        walkAnimation.update((float) Math.min(walked * 4.0, 1.0), 0.4F);
        Vec3 motion = getDeltaMovement();
        double friction = onGround() ? 0.546 : 0.91;
        double vy = hasGravity() ? (motion.y - GRAVITY) * 0.98 : motion.y * 0.6;
        setDeltaMovement(motion.x * friction, vy, motion.z * friction);
    }
}
