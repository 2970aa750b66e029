// Stand-in for the game (Minecraft).
package net.minecraft.network.protocol;

/** A vanilla packet for listener type T; none is ever sent here. */
public interface Packet<T> {
}
