// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.culling;

/** The view volume; the stand-in culls nothing. */
public class Frustum {
}
