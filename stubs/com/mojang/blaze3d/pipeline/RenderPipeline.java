// Stand-in for the game (Minecraft).
package com.mojang.blaze3d.pipeline;

/** A named draw setup; nothing is drawn, the name is kept for reading. */
public record RenderPipeline(String name) {
}
