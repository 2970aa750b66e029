/*
 * Shows the pulsar drone with a GeckoLib animation picked from an int mode. Other code calls
 * setAnimationMode, and the single controller reads that field each time it evaluates, then maps
 * it to one of four raw animations. The mode is a plain field that is neither synced nor saved, so
 * only the instance it is set on sees it. As with the effect carrier, building a spawn packet
 * throws and damage is ignored.
 */
package kr.bravalia.owjuno.world.entity;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Client-side visual entity for the pulsar drone, animated according to the current animation mode. */
public final class PulsarDroneVisualEntity extends Entity implements GeoEntity {
    /**
     * These are the mode values. Any value other than 1, 2 or 3 falls to the default branch, which
     * plays DEPLOY.
     */
    public static final int DEPLOYING = 0;
    public static final int ACTIVE = 1;
    public static final int RETURNING = 2;
    public static final int FIRING = 3;
    /**
     * Plays "deploy" once and then loops "idle".
     */
    private static final RawAnimation DEPLOY = RawAnimation.begin().thenPlay("deploy").thenLoop("idle");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    /**
     * Plays "fold" once and holds its last frame, so the drone stays folded.
     */
    private static final RawAnimation FOLD = RawAnimation.begin().thenPlayAndHold("fold");
    /**
     * Plays "fire" once and then returns to looping "idle".
     */
    private static final RawAnimation FIRE = RawAnimation.begin().thenPlay("fire").thenLoop("idle");
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * A new drone starts in the deploying animation until a mode is set.
     */
    private int animationMode = DEPLOYING;

    public PulsarDroneVisualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * The value is not checked. For example, 7 acts like DEPLOYING because of the switch default.
     */
    public void setAnimationMode(int animationMode) { this.animationMode = animationMode; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 ticks means a mode change cuts straight to the new animation with
        // no blending.
        controllers.add(new AnimationController<>("pulsar_drone_controller", 0, state -> {
            var controller = state.controller();
            // The mode is read again on every evaluation, so a change made by setAnimationMode
            // shows on the next one.
            controller.setAnimation(switch (animationMode) {
                case ACTIVE -> IDLE;
                case RETURNING -> FOLD;
                case FIRING -> FIRE;
                default -> DEPLOY;
            });
            // Returning CONTINUE keeps the controller running in every mode, including the held
            // fold.
            return PlayState.CONTINUE;
        }));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animationCache; }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // Throws if the server tries to send this entity to clients, so it must only be created on
        // the client.
        throw new IllegalStateException("Pulsar drone visuals are client-only");
    }
    /**
     * Returning false means hits never damage the visual.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
