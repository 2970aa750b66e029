// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state.level;

/** Per-frame state of the level render. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
