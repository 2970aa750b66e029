// Stand-in for the game (Minecraft).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The client options the mod reads: the vanilla key mappings, field of view and camera type. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    /**
     * The field of view stays at its default of 70, because this stub's OptionInstance has no
     * setter, unlike the game, where the player can change it.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() { return fov; }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
