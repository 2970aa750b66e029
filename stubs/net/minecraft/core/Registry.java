// Stand-in for the game (Minecraft).
package net.minecraft.core;

/** Marker type for registries; used only as the type of registry keys. */
public interface Registry<T> {
}
