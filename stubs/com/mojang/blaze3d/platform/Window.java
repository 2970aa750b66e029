// Stand-in for the game (Minecraft).
package com.mojang.blaze3d.platform;

/** The game window's size in pixels, and the GUI size at the GUI scale. */
public class Window {
    private int width = 1920;
    private int height = 1080;
    private int guiScale = 4;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }

    /** Host hook: sets the window size and GUI scale. */
    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = Math.max(1, guiScale);
    }
}
