// Stand-in for the game (Minecraft).
package net.minecraft.client.gui;

/** Text metrics: a plain fixed-advance font (6 units a character, 4 for a space, 9 high). */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Fixed advances here; real glyph widths vary.
            width += text.charAt(i) == ' ' ? 4 : 6;
        }
        return width;
    }
}
