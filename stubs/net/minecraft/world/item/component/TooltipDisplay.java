// Stand-in for the game (Minecraft).
package net.minecraft.world.item.component;

/** Which tooltip parts are hidden; the stand-in hides none. */
public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
