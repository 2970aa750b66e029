// Stand-in for GeckoLib.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A chain of named animations, each played once, held on its last frame, or looped. */
public final class RawAnimation {
    public enum LoopType { PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }

    public record Stage(String animationName, LoopType loopType) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        this.stages.add(new Stage(animationName, LoopType.PLAY_ONCE));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        this.stages.add(new Stage(animationName, LoopType.LOOP));
        return this;
    }

    public RawAnimation thenPlayAndHold(String animationName) {
        this.stages.add(new Stage(animationName, LoopType.HOLD_ON_LAST_FRAME));
        return this;
    }

    public List<Stage> getStages() {
        return Collections.unmodifiableList(this.stages);
    }

    @Override
    public String toString() {
        return "RawAnimation" + this.stages;
    }
}
