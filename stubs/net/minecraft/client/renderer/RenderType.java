// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

/** A named way to draw geometry, optionally with a texture. */
public record RenderType(String name, Identifier texture) {
    @Override
    public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
