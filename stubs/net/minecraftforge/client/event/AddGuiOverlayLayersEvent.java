// Stand-in for Forge.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Posted on the mod bus group; mods add HUD layers drawn after the game's own, in order. */
public final class AddGuiOverlayLayersEvent {
    private final LayeredDraw layeredDraw = new LayeredDraw();

    public LayeredDraw getLayeredDraw() { return layeredDraw; }

    /** One HUD layer: draws into the graphics for this frame. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }

    public static final class LayeredDraw {
        /** Host hook: id to layer, in the order added. */
        public final Map<Identifier, Layer> layers = new LinkedHashMap<>();

        public LayeredDraw add(Identifier id, Layer layer) {
            layers.put(id, layer);
            return this;
        }

        /** Host hook: draws every layer in order. */
        public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
            layers.values().forEach(layer -> layer.render(graphics, deltaTracker));
        }
    }
}
