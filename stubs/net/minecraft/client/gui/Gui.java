// Stand-in for the game (Minecraft).
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** The in-game GUI: whether the HUD is hidden and which screen (if any) is open. */
public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;

    /** The open screen, or null while playing. */
    public Screen screen() { return screen; }

    /** Host hook: opens a screen (null closes it). */
    public void setScreen(Screen screen) { this.screen = screen; }

    /** HUD visibility (F1). */
    public static class Hud {
        private boolean hidden;

        /**
         * Always false here; F1 toggles it in-game.
         */
        public boolean isHidden() { return hidden; }
    }
}
