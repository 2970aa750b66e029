// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** The camera for this frame: position, projection and view rotation, and its entity's state. */
public class CameraRenderState {
    public Vec3 pos = new Vec3(0.0D, 0.0D, 0.0D);
    public final Matrix4f projectionMatrix = new Matrix4f();
    public final Matrix4f viewRotationMatrix = new Matrix4f();
    public final CameraEntityRenderState entityRenderState = new CameraEntityRenderState();
}
