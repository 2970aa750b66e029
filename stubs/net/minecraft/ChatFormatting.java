// Stand-in for the game (Minecraft).
package net.minecraft;

/** Text colours; text is never drawn here, so they only mark a component. */
public enum ChatFormatting {
    /**
     * Only GRAY exists in this stub; the game's enum has every colour and style code.
     */
    GRAY
}
