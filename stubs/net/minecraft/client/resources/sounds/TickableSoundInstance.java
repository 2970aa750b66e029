// Stand-in for the game (Minecraft).
package net.minecraft.client.resources.sounds;

/** A sound updated every client tick until it stops. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
