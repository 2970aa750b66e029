// Stand-in for the game (Minecraft).
package net.minecraft.client.gui.navigation;

/** A rectangle in GUI units. */
public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() { return left + width; }

    public int bottom() { return top + height; }
}
