// Stand-in for the game (Minecraft).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Collects one frame's GUI drawing. Nothing is drawn: fills, text and blits are kept in the public
 * lists (with their on-screen position under the current pose) so a run can read them.
 */
public class GuiGraphicsExtractor {
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final GuiRenderState renderState = new GuiRenderState();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public Matrix3x2fStack pose() { return pose; }

    public GuiRenderState getRenderState() { return renderState; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = pose.transformPosition(Math.min(x1, x2), Math.min(y1, y2), new Vector2f());
        Vector2f b = pose.transformPosition(Math.max(x1, x2), Math.max(y1, y2), new Vector2f());
        fills.add(new Fill(x1, y1, x2, y2, color, a.x, a.y, b.x, b.y));
    }

    /**
     * The font is ignored and nothing is drawn; the game's GuiGraphics renders the string with
     * that font.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new Text(text, x, y, color, shadow, at.x, at.y));
    }

    /** Text centred on x. */
    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * u, v and the texture size are ignored; the game's blit samples the texture region they give.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        blits.add(new Blit(pipeline, texture, x, y, width, height, at.x, at.y));
    }

    /** Host hook: every text string drawn, in order. */
    public List<String> textStrings() {
        return texts.stream().map(Text::text).toList();
    }

    /** A filled rectangle: arguments as given, then its corners on screen. */
    public record Fill(int x1, int y1, int x2, int y2, int color, float screenX1, float screenY1, float screenX2, float screenY2) {
    }

    /** A text draw: arguments as given, then its top-left on screen. */
    public record Text(String text, int x, int y, int color, boolean shadow, float screenX, float screenY) {
    }

    /** A textured quad. */
    public record Blit(RenderPipeline pipeline, Identifier texture, int x, int y, int width, int height, float screenX, float screenY) {
    }
}
