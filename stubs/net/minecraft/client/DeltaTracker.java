// Stand-in for the game (Minecraft).
package net.minecraft.client;

/** Frame timing: the fraction of a tick passed since the last game tick. */
public class DeltaTracker {
    private float partialTick;

    public DeltaTracker() {
    }

    /** The argument (whether to ignore a frozen game) makes no difference here. */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }

    /** Host hook: sets the partial tick for the next frame. */
    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }
}
