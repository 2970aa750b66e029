// Stand-in for the game (Minecraft).
package net.minecraft.world.level.storage;

/** Source of saved entity data (the stand-in host never loads entities). */
public interface ValueInput {
}
