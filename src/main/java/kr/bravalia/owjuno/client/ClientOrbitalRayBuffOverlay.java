/*
 * Draws a tinted vignette around the screen whose opacity follows the orbital ray boost strength
 * from ClientOrbitalRayState. Nothing is drawn without a player, with the HUD hidden, with a
 * screen open, or when the strength is negligible. Thirty-two one-pixel bands line the left, right
 * and bottom edges, fading and shifting color inward, and eighteen fainter bands run across the
 * top.
 */
package kr.bravalia.owjuno.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

public final class ClientOrbitalRayBuffOverlay {
    /**
     * Band counts are also the gradient depths in GUI pixels.
     */
    private static final int EDGE_BANDS = 32;
    private static final int TOP_BANDS = 18;
    /**
     * Peak alpha of the outermost band at full strength.
     */
    private static final int MAX_ALPHA = 84;
    private static final int OUTER_RED = 38;
    private static final int OUTER_GREEN = 226;
    private static final int OUTER_BLUE = 255;
    private static final int INNER_RED = 55;
    private static final int INNER_GREEN = 135;
    private static final int INNER_BLUE = 255;

    private ClientOrbitalRayBuffOverlay() {
    }

    public static void render(
            GuiGraphicsExtractor graphics,
            DeltaTracker deltaTracker
    ) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null
                || client.gui.hud.isHidden()
                || client.gui.screen() != null) {
            return;
        }

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        float strength = ClientOrbitalRayState.getBoostOverlayStrength(partialTick);
        // Below 0.001 the vignette would be invisible, so drawing is skipped.
        if (strength <= 0.001F) {
            return;
        }

        int width = graphics.guiWidth();
        int height = graphics.guiHeight();

        // Smoothstep fade from the screen edges inward.
        for (int band = 0; band < EDGE_BANDS; band++) {
            // t runs from 0 at the edge to 1 at the innermost band; one minus smoothstep gives
            // full alpha at band 0 and zero at band 31.
            float t = band / (float) (EDGE_BANDS - 1);
            float smooth = 1.0F - (t * t * (3.0F - 2.0F * t));
            int alpha = Math.round(MAX_ALPHA * strength * smooth);
            // Each color channel moves linearly from the outer values at the edge to the inner
            // values at the deepest band.
            int red = Math.round(OUTER_RED + (INNER_RED - OUTER_RED) * t);
            int green = Math.round(OUTER_GREEN + (INNER_GREEN - OUTER_GREEN) * t);
            int blue = Math.round(OUTER_BLUE + (INNER_BLUE - OUTER_BLUE) * t);
            // Packs ARGB; only alpha is clamped, since the channel values already lie in 0..255.
            int color = Mth.clamp(alpha, 0, 255) << 24
                    | red << 16
                    | green << 8
                    | blue;
            graphics.fill(band, 0, band + 1, height, color);
            graphics.fill(width - band - 1, 0, width - band, height, color);
            // The bottom bands span the full width, so they overlap the side bands in the lower
            // corners.
            graphics.fill(0, height - band - 1, width, height - band, color);
        }

        for (int band = 0; band < TOP_BANDS; band++) {
            float t = band / (float) (TOP_BANDS - 1);
            float smooth = 1.0F - (t * t * (3.0F - 2.0F * t));
            // Top bands reach only 48% of the edge alpha and keep the outer color throughout.
            int alpha = Math.round(MAX_ALPHA * 0.48F * strength * smooth);
            int color = Mth.clamp(alpha, 0, 255) << 24
                    | OUTER_RED << 16
                    | OUTER_GREEN << 8
                    | OUTER_BLUE;
            graphics.fill(0, band, width, band + 1, color);
        }
    }
}
