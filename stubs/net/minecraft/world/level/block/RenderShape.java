// Stand-in for the game (Minecraft).
package net.minecraft.world.level.block;

/** How a block is drawn. */
public enum RenderShape { INVISIBLE, MODEL }
