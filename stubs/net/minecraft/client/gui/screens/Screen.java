// Stand-in for the game (Minecraft).
package net.minecraft.client.gui.screens;

/** An open menu screen; only its presence matters here. */
public class Screen {
    /**
     * Title dropped; real screens keep it.
     */
    public Screen(String title) {}
}
