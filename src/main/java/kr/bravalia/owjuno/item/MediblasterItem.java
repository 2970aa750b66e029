/*
 * Implements a hand-held hitscan gun that either damages or heals whatever it hits. Reserve ammo
 * lives in the stack's custom data under one integer tag and is clamped to 0..MAX_AMMO. A missing
 * tag reads as a full magazine, and the item bar reflects the count. fireShot runs on the server:
 * it applies random spread, clips the ray against blocks and then against entities in front of the
 * block hit, and scales heal or damage by distance falloff. It then credits the amount actually
 * resolved to OrbitalRayManager and sends a tracer packet. GeckoLib animations are only triggered,
 * never looped, through the shared controller and animation names.
 */
package kr.bravalia.owjuno.item;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.SingletonGeoAnimatable;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import kr.bravalia.owjuno.ability.OrbitalRayManager;
import kr.bravalia.owjuno.advancement.ModAdvancements;
import kr.bravalia.owjuno.client.ClientMediblasterArmPose;
import kr.bravalia.owjuno.client.renderer.MediblasterRenderer;
import kr.bravalia.owjuno.combat.MediblasterFireMode;
import kr.bravalia.owjuno.network.MediblasterTracerPacket;
import kr.bravalia.owjuno.network.ModNetwork;
import kr.bravalia.owjuno.sound.VanillaAbilitySounds;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.entity.PartEntity;

/**
 * The item entry point for the Mediblaster.
 *
 * <p>
 * This class handles reserve ammunition, fire resolution, tooltips, item-bar
 * state, and GeckoLib wiring. Visual arm posing and model rendering live on
 * {@link ClientMediblasterArmPose} and {@link MediblasterRenderer}.
 */
public final class MediblasterItem extends Item implements GeoItem {
    public static final int MAX_AMMO = 180;
    private static final String AMMO_TAG = "OWJunoAmmo";
    public static final int BURST_SIZE = 12;
    public static final int BURST_DELAY_TICKS = 10;
    public static final int RELOAD_TICKS = 30;

    /**
     * Maximum shot length in blocks; the block clip ends here when nothing is hit.
     */
    private static final double RANGE = 96.0D;
    /**
     * Half-angle of the random aim cone that applySpread samples from.
     */
    private static final double SPREAD_DEGREES = 0.75D;
    private static final float BASE_DAMAGE = 2.0F;
    private static final float BASE_HEALING = 2.0F;
    /**
     * Fraction of the vanilla knockback velocity change that hurtTarget keeps on living targets
     * other than the Ender Dragon.
     */
    private static final double DAMAGE_KNOCKBACK_MULTIPLIER = 0.35D;

    /**
     * Shared GeckoLib animation constants.
     *
     * <p>
     * Both {@link #registerControllers(AnimatableManager.ControllerRegistrar)} and
     * {@link #triggerAnimation(ServerPlayer, ItemStack, String)} refer to these
     * identifiers, so server-triggered animations match the registered controller.
     */
    public static final String ANIMATION_CONTROLLER = "mediblaster_controller";
    public static final String FIRE_ANIMATION = "fire";
    public static final String RELOAD_ANIMATION = "reload";
    private static final RawAnimation FIRE = RawAnimation.begin().thenPlay(FIRE_ANIMATION);
    private static final RawAnimation RELOAD = RawAnimation.begin().thenPlay(RELOAD_ANIMATION);
    /**
     * Created once per item; GeckoLib separates individual stacks by the id that getOrAssignId
     * stores on each stack.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public MediblasterItem(Item.Properties properties) {
        super(properties);
        // Registers this singleton item with GeckoLib as a synced animatable, so that triggerAnim
        // calls made on the server are forwarded to clients.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    /**
     * Forge client extension hook used to supply the custom Mediblaster arm pose.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
                return ClientMediblasterArmPose.getPose(entityLiving, hand, itemStack);
            }
        });
    }

    /**
     * Creates the client renderer lazily on first use.
     */
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private MediblasterRenderer renderer;

            @Override
            public MediblasterRenderer getGeoItemRenderer() {
                // The renderer is built on the first request and the same instance is reused
                // afterwards.
                if (this.renderer == null) {
                    this.renderer = new MediblasterRenderer();
                }

                return this.renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The state handler always returns STOP, so the controller plays nothing on its own; FIRE
        // and RELOAD run only when triggered by name.
        controllers.add(new AnimationController<>(ANIMATION_CONTROLLER, state -> PlayState.STOP)
                .triggerableAnim(FIRE_ANIMATION, FIRE)
                .triggerableAnim(RELOAD_ANIMATION, RELOAD));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    /**
     * Broadcasts a Mediblaster animation trigger to tracking clients.
     */
    public void triggerAnimation(ServerPlayer player, ItemStack stack, String animationName) {
        // getOrAssignId gives the stack a persistent GeckoLib id if it has none, so the trigger
        // targets this particular stack.
        this.triggerAnim(player, GeoItem.getOrAssignId(stack, player.level()), ANIMATION_CONTROLLER, animationName);
    }

    public static int getAmmo(ItemStack stack) {
        // A stack that has never had ammo written has no tag, so new stacks start with a full
        // MAX_AMMO.
        CompoundTag customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!customData.contains(AMMO_TAG)) {
            return MAX_AMMO;
        }

        // Clamps stored values, e.g. a stored 250 reads as 180 and -5 reads as 0.
        return Math.max(0, Math.min(MAX_AMMO, customData.getIntOr(AMMO_TAG, MAX_AMMO)));
    }

    public static void setAmmo(ItemStack stack, int ammo) {
        // Applies the same clamp on write, so the tag never holds a value outside 0..MAX_AMMO.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(AMMO_TAG, Math.max(0, Math.min(MAX_AMMO, ammo))));
    }

    /**
     * Returns false and leaves the stack untouched when empty; e.g. at 1 round the call stores 0
     * and returns true, and the next call returns false.
     */
    public static boolean consumeOneRound(ItemStack stack) {
        int ammo = getAmmo(stack);
        if (ammo <= 0) {
            return false;
        }

        setAmmo(stack, ammo - 1);
        return true;
    }

    /**
     * Performs one hitscan shot and sends a tracer packet.
     *
     * <p>
     * The method first runs two clips: one against blocks to find the visible end
     * point, then one against entities inside the traced segment. Damage or healing
     * is then applied to the nearest valid target and the firing player is credited
     * ultimate-charge progress for the amount actually resolved.
     */
    public static void fireShot(ServerLevel level, ServerPlayer player, MediblasterFireMode fireMode) {
        VanillaAbilitySounds.mediblasterShot(level, player);

        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getViewVector(1.0F);
        // Only the hit ray gets spread; the muzzle point below uses the unspread direction.
        Vec3 spreadDirection = applySpread(direction, level.getRandom());
        Vec3 maxEnd = start.add(spreadDirection.scale(RANGE));
        // COLLIDER with Fluid.NONE means water and lava do not stop the shot.
        BlockHitResult blockHit = level.clip(new ClipContext(start, maxEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 effectEnd = blockHit.getType() == HitResult.Type.MISS ? maxEnd : blockHit.getLocation();
        // The entity search is limited to the segment before the first block, so entities behind
        // walls cannot be hit.
        EntityHitResult entityHit = findEntityHit(level, player, start, effectEnd);
        Vec3 tracerEnd = effectEnd;
        Direction impactFace = null;
        boolean entityImpact = false;
        // The tracer type follows the fire mode whether or not anything is hit.
        MediblasterTracerPacket.EffectType effectType = fireMode == MediblasterFireMode.HEAL
                ? MediblasterTracerPacket.EffectType.HEAL
                : MediblasterTracerPacket.EffectType.DAMAGE;

        if (entityHit != null) {
            Entity target = entityHit.getEntity();
            // The tracer ends where the ray enters the target's inflated box rather than at the
            // block behind it.
            tracerEnd = entityHit.getLocation();
            double shotDistance = start.distanceTo(tracerEnd);
            // Uses the distance to the entity hit point, e.g. 12 blocks gives 0.5, so 1.0 healing
            // or 1.0 damage.
            float distanceMultiplier = getDistanceMultiplier(shotDistance);
            Entity effectiveTarget = getEffectiveTarget(target);

            if (fireMode == MediblasterFireMode.HEAL) {
                // Only living parents can be healed and the Ender Dragon is excluded; an End
                // Crystal hit in heal mode does nothing. The charge equals the health actually
                // gained, so a target at full health yields 0 charge but still counts as an
                // impact.
                if (effectiveTarget instanceof LivingEntity livingTarget && !(livingTarget instanceof EnderDragon)) {
                    float beforeHeal = livingTarget.getHealth();
                    livingTarget.heal(BASE_HEALING * distanceMultiplier);
                    float healed = Math.max(0.0F, livingTarget.getHealth() - beforeHeal);
                    OrbitalRayManager.addCharge(player, healed);
                    if (healed > 0.0F) {
                        ModAdvancements.award(player, ModAdvancements.HEAL_WITH_MEDIBLASTER);
                    }
                    entityImpact = true;
                }
            } else {
                float damage = BASE_DAMAGE * distanceMultiplier;
                // The original target is passed rather than the parent, so a part entity receives
                // the hit through its own hurt handling.
                float damageDealt = hurtTarget(target, level.damageSources().playerAttack(player), damage);
                OrbitalRayManager.addCharge(player, damageDealt);

                // In damage mode an impact counts only when some health or absorption was removed.
                entityImpact = damageDealt > 0.0F;
                // Awarded when the living target is dead after this shot.
                if (entityImpact && effectiveTarget instanceof LivingEntity livingTarget && !livingTarget.isAlive()) {
                    ModAdvancements.award(player, ModAdvancements.KILL_WITH_MEDIBLASTER);
                }
            }
        } else if (blockHit.getType() == HitResult.Type.BLOCK) {
            // An impact face is reported only for a block hit with no entity in front of it.
            impactFace = blockHit.getDirection();
        }

        if (entityImpact) {
            VanillaAbilitySounds.mediblasterHit(level, tracerEnd, fireMode == MediblasterFireMode.HEAL);
        }

        Vec3 tracerStart = calculateMuzzlePosition(player, start, direction);
        ModNetwork.sendMediblasterTracer(player, tracerStart, tracerEnd, effectType, impactFace, entityImpact);
    }

    /**
     * Converts hit distance into a staged falloff multiplier.
     */
    public static float getDistanceMultiplier(double distance) {
        // Band edges are inclusive: 5.0 gives 1.0, 5.01 gives 0.75, 15.0 gives 0.5, and anything
        // past 15 up to RANGE gives 0.25.
        if (distance <= 5.0D) {
            return 1.0F;
        }
        if (distance <= 10.0D) {
            return 0.75F;
        }
        if (distance <= 15.0D) {
            return 0.5F;
        }
        return 0.25F;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Avoid a re-equip animation on ammo-only stack data updates.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden when the magazine is full.
        return getAmmo(stack) < MAX_AMMO;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales ammo onto the 13-pixel bar, e.g. 90/180 gives 0.5, so 6.5 rounds to 7.
        float ratio = (float) getAmmo(stack) / MAX_AMMO;
        return Math.round(13.0F * ratio);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x2ED8FF;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltipAdder,
            TooltipFlag tooltipFlag) {
        // The description line is added before any tooltip lines from the superclass.
        tooltipAdder.accept(Component.translatable("tooltip.owjuno.mediblaster.description").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, tooltipFlag);
    }

    private static EntityHitResult findEntityHit(ServerLevel level, Player shooter, Vec3 start, Vec3 end) {
        // Broad-phase box: the shooter's box stretched along the shot segment, grown by one block
        // so entities brushing the ray are gathered.
        AABB searchBox = shooter.getBoundingBox()
                .expandTowards(end.subtract(start))
                .inflate(1.0D);

        Predicate<Entity> predicate = entity -> entity != shooter
                && entity.isPickable()
                && !entity.isSpectator()
                && isSupportedTarget(entity);

        Entity bestEntity = null;
        Vec3 bestLocation = null;
        // Starting at the squared segment length means that only entities entered strictly before
        // the block end point can be chosen.
        double bestDistance = start.distanceToSqr(end);

        for (Entity entity : level.getEntities(shooter, searchBox, predicate)) {
            // The 0.25 inflation makes hits slightly lenient around each entity's box.
            AABB grownBox = entity.getBoundingBox().inflate(0.25D);
            Optional<Vec3> clip = grownBox.clip(start, end);
            if (clip.isPresent()) {
                // Squared distances are compared throughout, which preserves ordering without
                // square roots.
                double distance = start.distanceToSqr(clip.get());
                if (distance < bestDistance) {
                    bestEntity = entity;
                    bestLocation = clip.get();
                    bestDistance = distance;
                }
            }
        }

        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestLocation);
    }

    /**
     * Accepts living entities, End Crystals, and multipart pieces whose parent is living.
     */
    private static boolean isSupportedTarget(Entity entity) {
        if (entity instanceof LivingEntity || entity instanceof EndCrystal) {
            return true;
        }

        return entity instanceof PartEntity<?> partEntity && partEntity.getParent() instanceof LivingEntity;
    }

    /**
     * Resets the target's hurt cooldown, applies the damage, and scales down the
     * resulting knockback (except for the Ender Dragon). Returns the health and
     * absorption actually removed from living targets.
     */
    private static float hurtTarget(Entity targetEntity, DamageSource damageSource, float baseDamage) {
        Entity effectiveTarget = getEffectiveTarget(targetEntity);
        float beforeOutput = 0.0F;
        Vec3 beforeMovement = null;

        if (effectiveTarget instanceof LivingEntity livingTarget) {
            // Clears the hurt cooldown so that each rapid shot applies, rather than being ignored
            // while the target is still invulnerable from the previous one.
            livingTarget.invulnerableTime = 0;
            // Health plus absorption is measured so the result reflects damage after armour and
            // other reductions.
            beforeOutput = livingTarget.getHealth() + livingTarget.getAbsorptionAmount();
            beforeMovement = livingTarget.getDeltaMovement();
        }

        // Fails with no damage when the entity is not in a ServerLevel.
        boolean applied = targetEntity.level() instanceof ServerLevel serverLevel && targetEntity.hurtServer(serverLevel, damageSource, baseDamage);

        if (effectiveTarget instanceof LivingEntity livingTarget) {
            if (applied && beforeMovement != null && !(livingTarget instanceof EnderDragon)) {
                Vec3 afterMovement = livingTarget.getDeltaMovement();
                Vec3 deflection = afterMovement.subtract(beforeMovement);
                // Keeps the prior velocity and adds only a share of the change, e.g. before
                // (0,0,0) and after (0.4,0.2,0) becomes (0.14,0.07,0).
                livingTarget.setDeltaMovement(beforeMovement.add(deflection.scale(DAMAGE_KNOCKBACK_MULTIPLIER)));
                // Flags the velocity change so the server sends the adjusted motion to clients.
                livingTarget.hurtMarked = true;
            }

            float afterOutput = livingTarget.getHealth() + livingTarget.getAbsorptionAmount();
            return Math.max(0.0F, beforeOutput - afterOutput);
        }

        // Non-living targets such as End Crystals report the full requested damage when the hit
        // was accepted.
        return applied ? baseDamage : 0.0F;
    }

    private static Entity getEffectiveTarget(Entity entity) {
        // Multipart pieces resolve to their parent; other entities are returned as they are.
        return entity instanceof PartEntity<?> partEntity ? partEntity.getParent() : entity;
    }

    private static Vec3 applySpread(Vec3 direction, RandomSource random) {
        Vec3 forward = direction.normalize();
        Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        // Looking straight up or down makes the cross product with world-up nearly zero, so the X
        // axis is used to build the basis instead.
        if (right.lengthSqr() < 1.0E-6D) {
            right = forward.cross(new Vec3(1.0D, 0.0D, 0.0D));
        }
        right = right.normalize();
        Vec3 up = right.cross(forward).normalize();

        double maxAngle = Math.toRadians(SPREAD_DEGREES);
        // The square root of the uniform sample spreads shots evenly over the area of the cone's
        // cross-section rather than crowding the centre.
        double angle = Math.sqrt(random.nextDouble()) * maxAngle;
        double rotation = random.nextDouble() * Math.PI * 2.0D;
        // Converts the angle to an offset in the plane one unit ahead; at the maximum 0.75° this
        // is about 0.0131.
        double x = Math.tan(angle);
        double y = x * Math.cos(rotation);
        double z = x * Math.sin(rotation);

        // Normalised so the result is a unit direction that start.add can scale by RANGE.
        return forward.add(right.scale(y)).add(up.scale(z)).normalize();
    }

    private static Vec3 calculateMuzzlePosition(ServerPlayer player, Vec3 eyePosition, Vec3 direction) {
        Vec3 right = direction.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 1.0E-6D) {
            double yaw = Math.toRadians(player.getYRot());
            // For vertical aim this yaw-based vector matches the horizontal right vector that the
            // cross product gives for that yaw when looking level.
            right = new Vec3(-Math.cos(yaw), 0.0D, -Math.sin(yaw));
        } else {
            right = right.normalize();
        }

        // Places the tracer start 0.55 ahead of the eye, 0.32 to the right and 0.28 down, so the
        // line appears to leave the held gun.
        return eyePosition.add(direction.scale(0.55D))
                .add(right.scale(0.32D))
                .add(0.0D, -0.28D, 0.0D);
    }
}
