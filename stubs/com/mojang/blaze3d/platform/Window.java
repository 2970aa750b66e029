// Stand-in for the game (Minecraft).
package com.mojang.blaze3d.platform;

/** The game window's size in pixels, and the GUI size at the GUI scale. */
public class Window {
    /**
     * A fixed size, unlike the game's window.
     */
    private int width = 1920;
    private int height = 1080;
    private int guiScale = 4;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }
}
