// Stand-in for GeckoLib.
package com.geckolib.animation.object;

/** What a controller does after its predicate ran: keep its animation or stop. */
public enum PlayState {
    CONTINUE,
    STOP
}
