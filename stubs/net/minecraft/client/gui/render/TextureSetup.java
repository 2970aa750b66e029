// Stand-in for the game (Minecraft).
package net.minecraft.client.gui.render;

import net.minecraft.resources.Identifier;

/** The texture a GUI element samples, or none. */
public record TextureSetup(Identifier texture) {
    private static final TextureSetup NO_TEXTURE = new TextureSetup(null);

    public static TextureSetup noTexture() { return NO_TEXTURE; }
}
