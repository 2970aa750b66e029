// Stand-in for the game (Minecraft).
package net.minecraft.client;

/** Frame timing: the fraction of a tick passed since the last game tick. */
public class DeltaTracker {
    private float partialTick;

    public DeltaTracker() {
    }

    public DeltaTracker(float partialTick) { this.partialTick = partialTick; }

    /** The argument (whether to ignore a frozen game) makes no difference here. */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }

    public float getGameTimeDeltaTicks() { return 1.0F; }

    /** Host hook: sets the partial tick for the next frame. */
    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }
}
