// Stand-in for the game (Minecraft).
package net.minecraft.client.gui.screens;

/** An open menu screen; only its presence matters here. */
public class Screen {
    private final String title;

    public Screen(String title) { this.title = title; }

    public String title() { return title; }
}
