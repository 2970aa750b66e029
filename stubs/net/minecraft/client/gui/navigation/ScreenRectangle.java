// Stand-in for the game (Minecraft).
package net.minecraft.client.gui.navigation;

/** A rectangle in GUI units. */
public record ScreenRectangle(int left, int top, int width, int height) {
}
