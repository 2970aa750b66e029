// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Owns the main camera and the per-frame render state. */
public class GameRenderer {
    private static final double THIRD_PERSON_DISTANCE = 4.0D;
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();

    public Camera mainCamera() { return mainCamera; }

    public GameRenderState gameRenderState() { return gameRenderState; }

    /**
     * Host hook: places the camera at the entity's interpolated eyes (4 blocks back in third
     * person, no clipping) and fills the camera render state: position, perspective projection
     * (vertical fov in degrees, aspect width/height) and view rotation.
     */
    public void setupFrame(Entity entity, float partialTick, CameraType cameraType, int fovDegrees, int width, int height) {
        if (entity == null) {
            return;
        }
        double x = entity.xOld + (entity.getX() - entity.xOld) * partialTick;
        double y = entity.yOld + (entity.getY() - entity.yOld) * partialTick + entity.getEyeHeight();
        double z = entity.zOld + (entity.getZ() - entity.zOld) * partialTick;
        // This stub takes yaw and pitch as they are now and does not interpolate them the way it
        // interpolates position. The game's camera uses the entity's view rotation for the partial
        // tick.
        float yRot = entity.getYRot();
        float xRot = entity.getXRot();
        if (cameraType == CameraType.THIRD_PERSON_FRONT) {
            yRot += 180.0F;
            xRot = -xRot;
        }
        Vec3 eye = new Vec3(x, y, z);
        boolean detached = !cameraType.isFirstPerson();
        mainCamera.set(entity, eye, yRot, xRot, detached);
        if (detached) {
            Vector3f forward = new Vector3f(mainCamera.forwardVector());
            mainCamera.set(entity, eye.subtract(forward.x * THIRD_PERSON_DISTANCE, forward.y * THIRD_PERSON_DISTANCE,
                    forward.z * THIRD_PERSON_DISTANCE), yRot, xRot, true);
        }

        CameraRenderState state = gameRenderState.levelRenderState.cameraRenderState;
        state.pos = mainCamera.position();
        // The far plane here is fixed at 1024 blocks. The game derives it from the render
        // distance.
        state.projectionMatrix.setPerspective((float) Math.toRadians(fovDegrees), width / (float) Math.max(1, height), 0.05F, 1024.0F);
        state.viewRotationMatrix.setLookAlong(mainCamera.forwardVector(), mainCamera.upVector());
        state.entityRenderState.isLiving = entity instanceof LivingEntity;
        state.entityRenderState.isPlayer = entity instanceof Player;
        state.entityRenderState.isDeadOrDying = entity instanceof LivingEntity living && living.isDeadOrDying();
    }
}
