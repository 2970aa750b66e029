// Stand-in for the game (Minecraft).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A named sound; nothing is played. */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
