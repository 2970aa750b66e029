// Stand-in for the game (Minecraft).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Sound with settable position, volume, pitch, looping and delay. */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;

    /**
     * Sound, source and random are dropped here; the game keeps them.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
    }

    @Override public boolean isLooping() { return looping; }
}
