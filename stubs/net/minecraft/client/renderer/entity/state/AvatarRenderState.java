// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity.state;

/** Render state of a player avatar. */
public class AvatarRenderState extends HumanoidRenderState {
}
