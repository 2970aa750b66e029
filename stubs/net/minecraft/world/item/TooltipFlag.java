// Stand-in for the game (Minecraft).
package net.minecraft.world.item;

/** Whether tooltips show advanced details. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
