// Stand-in for the game (Minecraft).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound playing (or queued) on the client. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    SoundEvent getSoundEvent();

    SoundSource getSource();

    boolean isLooping();

    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();
}
