// Stand-in for the game (Minecraft).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** The view: position, yaw/pitch (degrees, game convention) and the look vectors derived from them. */
public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Vector3f forward = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 position() { return position; }

    public Vector3fc forwardVector() { return forward; }

    public Vector3fc upVector() { return up; }

    /** Host hook: places the camera. Yaw 0 looks along +Z, pitch 90 looks straight down. */
    public void set(Entity entity, Vec3 position, float yRot, float xRot, boolean detached) {
        // Entity and detached are ignored; the game pushes a detached camera back behind the
        // entity.
        this.position = position;
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
        rotation.transform(new Vector3f(0.0F, 0.0F, 1.0F), forward);
        rotation.transform(new Vector3f(0.0F, 1.0F, 0.0F), up);
        rotation.transform(new Vector3f(1.0F, 0.0F, 0.0F), left);
    }
}
