// Stand-in for Forge.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;

/** A mod message arriving on one side. */
public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    /** What a message handler gets besides the message. */
    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender, NetworkDirection direction) {
            // direction is dropped. Forge's context reports it.
            this.sender = sender;
        }

        /** The sending player for client-to-server messages; null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the work at once (one thread here). */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) {}
    }
}
