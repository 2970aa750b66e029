// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state;

/** Option values the frame was rendered with. */
public class OptionsRenderState {
    public double damageTiltStrength = 1.0D;
    public boolean bobView = true;
}
