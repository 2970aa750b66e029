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
        private final KeyMapping keyMapping;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.keyMapping = keyMapping;
        }

        public boolean isAttack() { return keyMapping == Minecraft.getInstance().options.keyAttack; }

        public boolean isUseItem() { return keyMapping == Minecraft.getInstance().options.keyUse; }

        /**
         * Ignored here. Forge uses it for the swing.
         */
        public void setSwingHand(boolean swingHand) {}
    }
}
