// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

/** Everything one frame was rendered from. */
public class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
    public final OptionsRenderState optionsRenderState = new OptionsRenderState();
}
