// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

/** A custom GUI element: builds its own vertices when the GUI is drawn. */
public interface GuiElementRenderState {
    void buildVertices(VertexConsumer vertices);

    RenderPipeline pipeline();

    TextureSetup textureSetup();

    /** Clip area, or null for none. */
    ScreenRectangle scissorArea();

    ScreenRectangle bounds();
}
