// Stand-in for the game (Minecraft).
package net.minecraft.sounds;

/** The volume channel a sound plays on. */
public enum SoundSource {
    PLAYERS
}
