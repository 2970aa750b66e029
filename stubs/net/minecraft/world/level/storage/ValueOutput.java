// Stand-in for the game (Minecraft).
package net.minecraft.world.level.storage;

/** Sink for saved entity data (the stand-in host never saves entities). */
public interface ValueOutput {
}
