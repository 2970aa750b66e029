// Stand-in for the game (Minecraft).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Keeps the sounds being played (nothing is heard). Tickable sounds are ticked by {@link #tick()}
 * until they stop; other sounds last one tick unless looping.
 */
public class SoundManager {
    /** Host hook: every sound ever started, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        played.add(sound);
        playing.add(sound);
    }

    /** Host hook: the sounds playing now. */
    public List<SoundInstance> playing() { return new ArrayList<>(playing); }

    /** Host hook: one client tick: ticks tickable sounds, drops stopped and finished ones. */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    playing.remove(sound);
                }
            } else if (!sound.isLooping()) {
                playing.remove(sound);
            }
        }
    }
}
