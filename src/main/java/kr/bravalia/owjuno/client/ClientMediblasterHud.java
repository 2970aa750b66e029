/*
 * Draws a bottom-right HUD row for the local player: an ammo panel while a MediblasterItem is in
 * the main hand, glide and pulsar panels for qualifying chest items, and hyper ring and orbital
 * panels for qualifying offhand items. render chooses which panels show, picks a scale, places
 * panels from right to left and lifts the row if it would reach the hotbar. The per-panel methods
 * read client-side ability state and draw through the shared panel, icon and badge helpers. Every
 * panel is drawn inside one scaled pose matrix that render pushes and then pops in a finally
 * block.
 */
package kr.bravalia.owjuno.client;

import java.util.Locale;

import kr.bravalia.owjuno.ability.HyperRingManager;
import kr.bravalia.owjuno.ability.OrbitalRayManager;
import kr.bravalia.owjuno.item.MediblasterItem;
import kr.bravalia.owjuno.movement.GlideBoostManager;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class ClientMediblasterHud {
    /**
     * Bounds for the pose scale that render applies to the whole row; panel sizes and margins
     * below are in these scaled units.
     */
    private static final float MAX_HUD_SCALE = 0.72F;
    private static final float MIN_HUD_SCALE = 0.56F;
    private static final int RIGHT_MARGIN = 8;
    private static final int BOTTOM_MARGIN = 10;
    private static final int PANEL_HEIGHT = 20;
    private static final int AMMO_PANEL_WIDTH = 80;
    private static final int ABILITY_PANEL_WIDTH = 24;
    private static final int PANEL_GAP = 2;
    /**
     * The three hotbar constants are in unscaled GUI units; render divides by hudScale before
     * comparing them with panel positions.
     */
    private static final int HOTBAR_HALF_WIDTH = 91;
    private static final int HOTBAR_SAFE_GAP = 6;
    private static final int HOTBAR_CLEARANCE = 32;
    private static final int COLOR_CYAN = 0xFF2ED8FF;
    private static final int COLOR_CYAN_BRIGHT = 0xFF55FFFF;
    private static final int COLOR_WHITE = 0xFFE8FAFF;
    private static final int COLOR_DARK = 0xC0101820;
    private static final int COLOR_MUTED = 0xFF66767D;
    private static final int COLOR_RED = 0xFFFF3B4F;
    private static final int COLOR_GOLD = 0xFFFFD85A;

    private static final Identifier PULSAR_TORPEDO_ICON = hudIcon("pulsar_torpedo");
    private static final Identifier ORBITAL_RAY_ICON = hudIcon("orbital_ray");
    private static final Identifier HYPER_RING_ICON = hudIcon("hyper_ring");
    private static final Identifier GLIDE_BOOST_ICON = hudIcon("glide_boost");
    private static final Identifier MEDIBLASTER_ICON = hudIcon("mediblaster");

    private ClientMediblasterHud() {
    }

    /**
     * Builds owjuno:textures/gui/ability/<name>.png for the icon constants above.
     */
    private static Identifier hudIcon(String name) {
        return Identifier.fromNamespaceAndPath("owjuno", "textures/gui/ability/" + name + ".png");
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Draws nothing without a player, when the HUD is hidden, or while any screen is open.
        if (minecraft.player == null || minecraft.gui.hud.isHidden() || minecraft.gui.screen() != null) {
            return;
        }

        ItemStack mediblaster = minecraft.player.getMainHandItem();
        boolean showAmmo = mediblaster.getItem() instanceof MediblasterItem;
        ItemStack chest = minecraft.player.getItemBySlot(EquipmentSlot.CHEST);
        boolean showGlide = ModItems.isGlideBooster(chest);
        boolean showPulsar = ModItems.isPulsarGlideBooster(chest);
        ItemStack offhand = minecraft.player.getOffhandItem();
        boolean showHyperRing = ModItems.isHyperRingDevice(offhand);
        boolean showOrbital = offhand.is(ModItems.HYPER_RING_ORBITAL_DEVICE.get());
        // No qualifying item is held or worn, so there is no panel to draw.
        if (!showAmmo && !showGlide && !showPulsar && !showHyperRing && !showOrbital) {
            return;
        }

        Font font = minecraft.font;
        int actualScreenWidth = graphics.guiWidth();
        int actualScreenHeight = graphics.guiHeight();
        int abilityCount = (showGlide ? 1 : 0) + (showPulsar ? 1 : 0) + (showHyperRing ? 1 : 0) + (showOrbital ? 1 : 0);
        int panelCount = abilityCount + (showAmmo ? 1 : 0);
        // Width of the row in scaled units, with one gap between neighbouring panels; ammo plus
        // two abilities gives 80 + 2*24 + 2*2 = 132.
        int virtualHudWidth = abilityCount * ABILITY_PANEL_WIDTH
            + (showAmmo ? AMMO_PANEL_WIDTH : 0)
            + Math.max(0, panelCount - 1) * PANEL_GAP;
        // Scale that would make the row fill 40% of the real width; for a 200-wide GUI and a
        // 132-wide row this is 80/132 ≈ 0.61. Math.max keeps the divisor at 1 or more.
        float widthLimitedScale = (actualScreenWidth * 0.40F) / Math.max(1.0F, virtualHudWidth);
        // The result always lies in 0.56–0.72, so wide screens stop at 0.72 and narrow screens
        // stop at 0.56 even if the row then overflows 40%.
        float hudScale = Mth.clamp(Math.min(MAX_HUD_SCALE, widthLimitedScale), MIN_HUD_SCALE, MAX_HUD_SCALE);
        // Screen size in scaled units, so coordinates drawn under scale(hudScale) still reach the
        // real right and bottom edges; 427 / 0.72 floors to 593.
        int screenWidth = (int) Math.floor(actualScreenWidth / hudScale);
        int screenHeight = (int) Math.floor(actualScreenHeight / hudScale);
        int y = screenHeight - PANEL_HEIGHT - BOTTOM_MARGIN;
        int ammoX = screenWidth - AMMO_PANEL_WIDTH - RIGHT_MARGIN;
        // abilityCursor is always the right edge available to the next ability panel, starting
        // left of the ammo panel's gap when it shows.
        int abilityCursor = showAmmo ? ammoX - PANEL_GAP : screenWidth - RIGHT_MARGIN;
        // Each X is computed even for hidden panels, but the cursor moves only past shown ones, so
        // hidden panels leave no hole; the order from right to left is glide, pulsar, hyper ring,
        // orbital.
        int glideX = abilityCursor - ABILITY_PANEL_WIDTH;
        if (showGlide) {
            abilityCursor = glideX - PANEL_GAP;
        }
        int pulsarX = abilityCursor - ABILITY_PANEL_WIDTH;
        if (showPulsar) {
            abilityCursor = pulsarX - PANEL_GAP;
        }
        int hyperRingX = abilityCursor - ABILITY_PANEL_WIDTH;
        if (showHyperRing) {
            abilityCursor = hyperRingX - PANEL_GAP;
        }
        int orbitalX = abilityCursor - ABILITY_PANEL_WIDTH;
        // Finds the left edge of the row; it falls back to ammoX because the early return
        // guarantees the ammo panel shows whenever no ability does.
        int leftmostX = showOrbital ? orbitalX : showHyperRing ? hyperRingX : showPulsar ? pulsarX : showGlide ? glideX : ammoX;
        // Right edge of the hotbar plus a safety gap, converted to scaled units. At width 320 and
        // scale 0.72 this is ceil((160 + 97) / 0.72) = 357, while ammo plus glide starts at 330,
        // so the row is lifted.
        int hotbarRight = (int) Math.ceil((actualScreenWidth / 2.0 + HOTBAR_HALF_WIDTH + HOTBAR_SAFE_GAP) / hudScale);
        if (leftmostX <= hotbarRight) {
            // Puts the row's bottom HOTBAR_CLEARANCE real pixels above the screen bottom,
            // converting that height to scaled units first.
            y = (int) Math.floor((actualScreenHeight - HOTBAR_CLEARANCE) / hudScale) - PANEL_HEIGHT;
        }

        // The scale covers every nested draw, including badge matrices pushed inside; the finally
        // block pops it even if a panel throws.
        graphics.pose().pushMatrix();
        graphics.pose().scale(hudScale, hudScale);
        try {
            if (showGlide) {
                renderGlidePanel(graphics, font, chest, glideX, y);
            }
            if (showPulsar) {
                renderPulsarPanel(graphics, font, pulsarX, y, deltaTracker.getGameTimeDeltaPartialTick(false));
            }
            if (showHyperRing) {
                renderHyperRingPanel(graphics, font, minecraft, offhand, hyperRingX, y, deltaTracker.getGameTimeDeltaPartialTick(false));
            }
            if (showOrbital) {
                renderOrbitalPanel(graphics, font, minecraft, orbitalX, y);
            }
            if (showAmmo) {
                renderAmmoPanel(graphics, font, mediblaster, ammoX, y);
            }
            // Two 1-pixel cyan strips span the gap to the ammo panel's left edge, in line with the
            // panels' top and bottom border rows, so the row looks joined.
            if ((showGlide || showPulsar || showHyperRing || showOrbital) && showAmmo) {
                int rightAbilityX = showGlide ? glideX : showHyperRing ? hyperRingX : orbitalX;
                graphics.fill(rightAbilityX + ABILITY_PANEL_WIDTH, y, ammoX, y + 1, COLOR_CYAN);
                graphics.fill(rightAbilityX + ABILITY_PANEL_WIDTH, y + PANEL_HEIGHT - 1, ammoX, y + PANEL_HEIGHT, COLOR_CYAN);
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }

    private static void renderHyperRingPanel(GuiGraphicsExtractor graphics, Font font, Minecraft minecraft, ItemStack equippedDevice, int x, int y, float partialTick) {
        // Reads the vanilla item cooldown for the offhand stack as a 0–1 fraction, interpolated by
        // the partial tick.
        float cooldownFraction = minecraft.player.getCooldowns().getCooldownPercent(equippedDevice, partialTick);
        boolean coolingDown = cooldownFraction > 0.0F;
        drawPanel(graphics, x, y, ABILITY_PANEL_WIDTH, PANEL_HEIGHT, coolingDown ? COLOR_MUTED : COLOR_CYAN);
        drawAbilityIcon(graphics, HYPER_RING_ICON, x + 4, y + 2);

        if (coolingDown) {
            // The dark overlay rises from the inner bottom edge and covers all 18 inner rows at
            // fraction 1, shrinking as the cooldown runs out.
            int overlayHeight = Math.round((PANEL_HEIGHT - 2) * cooldownFraction);
            graphics.fill(x + 1, y + PANEL_HEIGHT - 1 - overlayHeight, x + ABILITY_PANEL_WIDTH - 1, y + PANEL_HEIGHT - 1, 0xB8000000);
            // Turns the fraction back into ticks, then into whole seconds rounded up, so 30
            // remaining ticks show as 2.
            int ticks = Math.round(HyperRingManager.COOLDOWN_TICKS * cooldownFraction);
            String seconds = Integer.toString((int) Math.ceil(ticks / 20.0));
            drawCooldownBadge(graphics, font, x + ABILITY_PANEL_WIDTH - 2, y - 1, seconds);
        }

        // The bound key's name is centered just below the panel and dimmed while cooling down.
        String keyName = ClientKeyMappings.HYPER_RING.getTranslatedKeyMessage().getString();
        graphics.centeredText(font, keyName, x + ABILITY_PANEL_WIDTH / 2, y + PANEL_HEIGHT + 1, coolingDown ? COLOR_MUTED : COLOR_WHITE);
    }

    private static void renderOrbitalPanel(GuiGraphicsExtractor graphics, Font font, Minecraft minecraft, int x, int y) {
        float charge = ClientOrbitalRayState.getCharge();
        boolean casting = ClientOrbitalRayState.isCasting();
        boolean active = ClientOrbitalRayState.isActive();
        // Charge at or above 99.999 counts as full to allow for float drift; creative
        // instant-build makes the ray always ready.
        boolean ready = minecraft.player.getAbilities().instabuild || charge >= 99.999F;

        // Border priority is bright while casting or active, gold when ready, otherwise muted.
        int border = active || casting ? COLOR_CYAN_BRIGHT : ready ? COLOR_GOLD : COLOR_MUTED;
        drawPanel(graphics, x, y, ABILITY_PANEL_WIDTH, PANEL_HEIGHT, border);
        drawAbilityIcon(graphics, ORBITAL_RAY_ICON, x + 4, y + 2);

        // While casting or active the badge shows remaining seconds; otherwise it shows the charge
        // value rounded to a whole number.
        if (casting || active) {
            drawSmallTime(graphics, font, x, y, ClientOrbitalRayState.getRemainingTicks());
        } else {
            String percent = Integer.toString(Math.round(charge));
            drawCooldownBadge(graphics, font, x + ABILITY_PANEL_WIDTH - 2, y - 1, percent);
        }

        int barWidth = ABILITY_PANEL_WIDTH - 4;
        // Bar fill divides charge by MAX_CHARGE and clamps it, so half the maximum fills 10 of the
        // 20 bar pixels.
        int filled = Math.round(barWidth * clamp01(charge / OrbitalRayManager.MAX_CHARGE));
        // Dark track first, then the fill on top, gold once ready.
        graphics.fill(x + 2, y + PANEL_HEIGHT - 4, x + ABILITY_PANEL_WIDTH - 2, y + PANEL_HEIGHT - 2, 0xFF2A2418);
        if (filled > 0) {
            graphics.fill(x + 2, y + PANEL_HEIGHT - 4, x + 2 + filled, y + PANEL_HEIGHT - 2, ready ? COLOR_GOLD : COLOR_CYAN);
        }

        String keyName = ClientKeyMappings.ORBITAL_RAY.getTranslatedKeyMessage().getString();
        graphics.centeredText(font, keyName, x + ABILITY_PANEL_WIDTH / 2, y + PANEL_HEIGHT + 1, ready || casting || active ? COLOR_WHITE : COLOR_MUTED);
    }

    private static void renderPulsarPanel(GuiGraphicsExtractor graphics, Font font, int x, int y, float partialTick) {
        boolean active = ClientPulsarState.isActive();
        int cooldown = ClientPulsarState.getCooldownTicks();
        float cooldownFraction = ClientPulsarState.cooldownProgress();
        int borderColor = active ? COLOR_CYAN_BRIGHT : cooldown > 0 ? COLOR_MUTED : COLOR_CYAN;
        drawPanel(graphics, x, y, ABILITY_PANEL_WIDTH, PANEL_HEIGHT, borderColor);
        drawAbilityIcon(graphics, PULSAR_TORPEDO_ICON, x + 4, y + 2);

        // While active the bottom bar shows lock-on timer progress during locking, and otherwise
        // stays full.
        if (active) {
            graphics.fill(x + 2, y + PANEL_HEIGHT - 4, x + ABILITY_PANEL_WIDTH - 2, y + PANEL_HEIGHT - 2, 0xFF15313A);
            int filled = ClientPulsarState.isLocking()
                ? Math.round((ABILITY_PANEL_WIDTH - 4) * ClientPulsarState.timerProgress(partialTick))
                : ABILITY_PANEL_WIDTH - 4;
            if (filled > 0) {
                graphics.fill(x + 2, y + PANEL_HEIGHT - 4, x + 2 + filled, y + PANEL_HEIGHT - 2, COLOR_CYAN_BRIGHT);
            }
        } else if (cooldown > 0) {
            int overlayHeight = Math.round((PANEL_HEIGHT - 2) * clamp01(cooldownFraction));
            graphics.fill(x + 1, y + PANEL_HEIGHT - 1 - overlayHeight, x + ABILITY_PANEL_WIDTH - 1, y + PANEL_HEIGHT - 1, 0xB8000000);
            drawCooldownBadge(graphics, font, x + ABILITY_PANEL_WIDTH - 2, y - 1, Integer.toString((int) Math.ceil(cooldown / 20.0)));
        }

        String keyName = ClientKeyMappings.PULSAR_TORPEDO.getTranslatedKeyMessage().getString();
        // The label dims whenever cooldown is above zero, whether the ability is active or not.
        graphics.centeredText(font, keyName, x + ABILITY_PANEL_WIDTH / 2, y + PANEL_HEIGHT + 1, cooldown > 0 ? COLOR_MUTED : COLOR_WHITE);
    }

    private static void renderGlidePanel(GuiGraphicsExtractor graphics, Font font, ItemStack equippedBooster, int x, int y) {
        boolean active = ClientGlideBoostController.isLocalActive();
        int remaining = ClientGlideBoostController.getLocalRemainingTicks();
        int cooldown = ClientGlideBoostController.getLocalCooldownTicks();
        boolean jumpAvailable = ClientGlideBoostController.isLocalJumpAvailable();
        int borderColor = active ? COLOR_CYAN_BRIGHT : cooldown > 0 ? COLOR_MUTED : COLOR_CYAN;
        drawPanel(graphics, x, y, ABILITY_PANEL_WIDTH, PANEL_HEIGHT, borderColor);
        drawAbilityIcon(graphics, GLIDE_BOOST_ICON, x + 4, y + 2);

        if (active) {
            // Fraction of the boost duration still left; with half the duration remaining the bar
            // fills 10 of its 20 pixels.
            float progress = clamp01(remaining / (float) GlideBoostManager.DURATION_TICKS);
            int filled = Math.round((ABILITY_PANEL_WIDTH - 4) * progress);
            graphics.fill(x + 2, y + PANEL_HEIGHT - 4, x + ABILITY_PANEL_WIDTH - 2, y + PANEL_HEIGHT - 2, 0xFF15313A);
            if (filled > 0) {
                graphics.fill(x + 2, y + PANEL_HEIGHT - 4, x + 2 + filled, y + PANEL_HEIGHT - 2, COLOR_CYAN_BRIGHT);
            }
            drawSmallTime(graphics, font, x, y, remaining);
        } else if (cooldown > 0) {
            // Overlay height shrinks with remaining cooldown over the full cooldown length, using
            // the same 18-row inner area as the other panels.
            float fraction = clamp01(cooldown / (float) GlideBoostManager.COOLDOWN_TICKS);
            int overlayHeight = Math.round((PANEL_HEIGHT - 2) * fraction);
            graphics.fill(x + 1, y + PANEL_HEIGHT - 1 - overlayHeight, x + ABILITY_PANEL_WIDTH - 1, y + PANEL_HEIGHT - 1, 0xB8000000);
            String seconds = Integer.toString((int) Math.ceil(cooldown / 20.0));
            drawCooldownBadge(graphics, font, x + ABILITY_PANEL_WIDTH - 2, y - 1, seconds);
        }

        // While boosting, a small "^" badge in the panel's top-right corner turns bright when the
        // extra jump is available and is muted otherwise.
        if (active) {
            int badgeColor = jumpAvailable ? COLOR_CYAN_BRIGHT : COLOR_MUTED;
            graphics.fill(x + ABILITY_PANEL_WIDTH - 9, y + 2, x + ABILITY_PANEL_WIDTH - 2, y + 10, 0xD0000000);
            graphics.text(font, "^", x + ABILITY_PANEL_WIDTH - 8, y + 1, badgeColor, false);
        }

        String keyName = ClientKeyMappings.GLIDE_BOOST.getTranslatedKeyMessage().getString();
        graphics.centeredText(font, keyName, x + ABILITY_PANEL_WIDTH / 2, y + PANEL_HEIGHT + 1, cooldown > 0 ? COLOR_MUTED : COLOR_WHITE);
    }

    private static void renderAmmoPanel(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
        // Red accent and text once ammo reaches zero or below, cyan and white otherwise.
        int ammo = MediblasterItem.getAmmo(stack);
        int accent = ammo <= 0 ? COLOR_RED : COLOR_CYAN;
        int textColor = ammo <= 0 ? 0xFFFF7777 : COLOR_WHITE;
        drawPanel(graphics, x, y, AMMO_PANEL_WIDTH, PANEL_HEIGHT, accent);
        drawAbilityIcon(graphics, MEDIBLASTER_ICON, x + 3, y + 2);
        // Locale.ROOT keeps the numbers in plain ASCII digits whatever the client locale is.
        String ammoText = String.format(Locale.ROOT, "%d | %d", ammo, MediblasterItem.MAX_AMMO);
        graphics.text(font, ammoText, x + 22, y + 6, textColor, true);
        int barX = x + 4;
        int barWidth = AMMO_PANEL_WIDTH - 8;
        // Bar width scales linearly with ammo over a 72-pixel track, for example a quarter of
        // MAX_AMMO fills 18 pixels.
        int filledWidth = Math.round(barWidth * ammo / (float) MediblasterItem.MAX_AMMO);
        graphics.fill(barX, y + PANEL_HEIGHT - 3, barX + barWidth, y + PANEL_HEIGHT - 1, 0xFF15313A);
        if (filledWidth > 0) {
            graphics.fill(barX, y + PANEL_HEIGHT - 3, barX + filledWidth, y + PANEL_HEIGHT - 1, accent);
        }
    }

    /**
     * Anchored by its bottom-right corner, so callers pass the panel's right inset and one pixel
     * above its top to place the badge above the panel.
     */
    private static void drawCooldownBadge(GuiGraphicsExtractor graphics, Font font, int right, int bottom, String text) {
        float scale = 0.72F;
        // Text is drawn at 0.72 of font size, so its width is scaled to match; a 6-pixel string
        // becomes 4, giving an 8-wide badge. Math.max keeps the badge from collapsing on empty
        // text.
        int textWidth = Math.max(1, Math.round(font.width(text) * scale));
        int badgeWidth = textWidth + 4;
        int badgeHeight = 8;
        int left = right - badgeWidth;
        int top = bottom - badgeHeight;
        graphics.fill(left, top, right, bottom, 0xE0101820);
        graphics.fill(left, top, right, top + 1, COLOR_CYAN);
        graphics.pose().pushMatrix();
        // Translate comes before scale so the text origin stays at left + 2, top + 1 in unscaled
        // panel units.
        graphics.pose().translate(left + 2, top + 1);
        graphics.pose().scale(scale, scale);
        graphics.text(font, text, 0, 0, COLOR_WHITE, false);
        graphics.pose().popMatrix();
    }

    private static void drawAbilityIcon(GuiGraphicsExtractor graphics, Identifier texture, int x, int y) {
        // Draws the whole 16×16 texture at 16×16 with no sub-region.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    private static void drawPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int borderColor) {
        // Fills the background first, then draws four 1-pixel edges over it in the border color.
        graphics.fill(x, y, x + width, y + height, COLOR_DARK);
        graphics.fill(x, y, x + width, y + 1, borderColor);
        graphics.fill(x, y + height - 1, x + width, y + height, borderColor);
        graphics.fill(x, y, x + 1, y + height, borderColor);
        graphics.fill(x + width - 1, y, x + width, y + height, borderColor);
    }

    private static void drawSmallTime(GuiGraphicsExtractor graphics, Font font, int x, int y, int ticks) {
        // Negative ticks show as 0, and rounding up means any remaining tick shows at least 1
        // second.
        String seconds = Integer.toString((int) Math.ceil(Math.max(0, ticks) / 20.0));
        drawCooldownBadge(graphics, font, x + ABILITY_PANEL_WIDTH - 2, y - 1, seconds);
    }

    /**
     * Limits a fraction to 0–1 so overlays and bars never go past the panel when state values
     * overshoot.
     */
    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

}
