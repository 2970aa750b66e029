// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** The named pipelines the mod picks. */
public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline("gui");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }
}
