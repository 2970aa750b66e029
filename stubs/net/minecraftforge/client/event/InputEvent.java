// Stand-in for Forge.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

/** Client input events. */
public final class InputEvent {
    private InputEvent() {
    }

    /** Posted when an attack, use or pick click fires; a listener returning true consumes it. */
    public static final class InteractionKeyMappingTriggered {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        public int getButton() { return button; }

        public KeyMapping getKeyMapping() { return keyMapping; }

        public InteractionHand getHand() { return hand; }

        public boolean isAttack() { return keyMapping == Minecraft.getInstance().options.keyAttack; }

        public boolean isUseItem() { return keyMapping == Minecraft.getInstance().options.keyUse; }

        public boolean isPickBlock() { return !isAttack() && !isUseItem(); }

        public void setSwingHand(boolean swingHand) { this.swingHand = swingHand; }

        public boolean shouldSwingHand() { return swingHand; }
    }
}
