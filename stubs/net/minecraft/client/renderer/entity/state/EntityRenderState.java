// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity.state;

/** What a renderer draws one entity from: filled by extractRenderState each frame. */
public class EntityRenderState {
    /** Interpolated world position. */
    public double x;
    public double y;
    public double z;
}
