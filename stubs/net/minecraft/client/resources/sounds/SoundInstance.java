// Stand-in for the game (Minecraft).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

/** A sound playing (or queued) on the client. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    boolean isLooping();
}
