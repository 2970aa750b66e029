// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.CountingVertexConsumer;

/** One frame's custom GUI elements; each is built at once into a counting consumer. */
public class GuiRenderState {
    /** Host hook: elements added this frame, in order. */
    public final List<GuiElementRenderState> elements = new ArrayList<>();
    /** Host hook: the vertices each element built, same order. */
    public final List<CountingVertexConsumer> elementVertices = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState element) {
        CountingVertexConsumer consumer = new CountingVertexConsumer();
        element.buildVertices(consumer);
        elements.add(element);
        elementVertices.add(consumer);
    }
}
