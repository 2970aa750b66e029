// Stand-in for the game (Minecraft).
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** The local player's movement input for this tick: which movement keys are pressed. */
public class ClientInput {
    public KeyPresses keyPresses = KeyPresses.EMPTY;

    /** Host hook: reads the movement keys from the options' key mappings. */
    public void tick(Options options) {
        // Unlike the game, no move vector is computed from these keys.
        keyPresses = new KeyPresses(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
    }

    /** Pressed movement keys; each with-method returns a copy with one key changed. */
    public record KeyPresses(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift,
            boolean sprint) {
        public static final KeyPresses EMPTY = new KeyPresses(false, false, false, false, false, false, false);

        public KeyPresses jump(boolean jump) {
            return new KeyPresses(forward, backward, left, right, jump, shift, sprint);
        }
    }
}
