// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.state.level;

/** What the camera effects read from the camera's entity (hurt tilt, death roll, view bobbing). */
public class CameraEntityRenderState {
    public boolean isLiving;
    public boolean isPlayer;
    public boolean isDeadOrDying;
    public float hurtTime;
    public int hurtDuration;
    public float hurtDir;
    public float deathTime;
    public float backwardsInterpolatedWalkDistance;
    public float bob;
}
