// Stand-in for the game (Minecraft).
package net.minecraft.network;

/** The buffer messages are encoded into and decoded from. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Unlike the game's buffer, this holds no registry access.
     */
    public RegistryFriendlyByteBuf() {
    }

    public RegistryFriendlyByteBuf(byte[] data) {
        super(data);
    }
}
