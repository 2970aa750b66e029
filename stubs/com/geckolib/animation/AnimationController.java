// Stand-in for GeckoLib.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Picks the animation of one instance each frame: a triggered animation plays to its end, otherwise
 * the predicate runs and sets (or stops) the current animation. Nothing is interpolated.
 */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private boolean triggerPending;
    private double startTick;
    private double animationTick;
    private ToDoubleFunction<String> lengthTicks = animationName -> 0.0D;

    public AnimationController(String name, AnimationStateHandler<T> handler) {
        this(name, 0, handler);
    }

    /** Transitions are not interpolated here, so the transition length is not kept. */
    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        this.triggerableAnimations.put(animName, animation);
        return this;
    }

    public String getName() {
        return this.name;
    }

    public RawAnimation getCurrentRawAnimation() {
        return this.currentAnimation;
    }

    /** Starts the animation unless it is already the current one. */
    public void setAnimation(RawAnimation animation) {
        if (animation != this.currentAnimation) {
            this.currentAnimation = animation;
            this.startTick = this.animationTick;
        }
    }

    /** Queues a registered triggerable animation; it starts on the next frame, restarting if already playing. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = this.triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        this.triggeredAnimation = animation;
        this.triggerPending = true;
        return true;
    }

    /** Runs the controller for one frame. */
    public void process(T animatable, GeoRenderState renderState, double animationTick, ToDoubleFunction<String> lengthTicks) {
        this.animationTick = animationTick;
        this.lengthTicks = lengthTicks;
        if (this.triggeredAnimation != null) {
            if (this.triggerPending) {
                this.triggerPending = false;
                this.currentAnimation = this.triggeredAnimation;
                this.startTick = animationTick;
            }
            if (getCurrentAnimationName() != null) {
                return;
            }
            this.triggeredAnimation = null;
            this.currentAnimation = null;
        }
        if (this.handler.handle(new AnimationTest<>(animatable, renderState, this, animationTick)) == PlayState.STOP) {
            this.currentAnimation = null;
        }
    }

    /** The name of the stage playing at the last frame, or null when nothing plays or the chain ended. */
    public String getCurrentAnimationName() {
        if (this.currentAnimation == null) {
            return null;
        }
        double elapsed = this.animationTick - this.startTick;
        for (RawAnimation.Stage stage : this.currentAnimation.getStages()) {
            if (stage.loopType() != RawAnimation.LoopType.PLAY_ONCE) {
                return stage.animationName();
            }
            double length = this.lengthTicks.applyAsDouble(stage.animationName());
            if (elapsed < length) {
                return stage.animationName();
            }
            elapsed -= length;
        }
        return null;
    }
}
