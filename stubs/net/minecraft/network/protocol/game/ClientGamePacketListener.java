// Stand-in for the game (Minecraft).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
