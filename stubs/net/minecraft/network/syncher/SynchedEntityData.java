// Stand-in for the game (Minecraft).
package net.minecraft.network.syncher;

/** An entity's synced values; the mod's entities define none, so it holds nothing. */
public final class SynchedEntityData {
    private SynchedEntityData() {
    }

    /** Handed to an entity's defineSynchedData. */
    public static final class Builder {
    }
}
