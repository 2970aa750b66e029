// Stand-in for the game (Minecraft).
package net.minecraft.world;

/** The hand holding an item. */
public enum InteractionHand { MAIN_HAND, OFF_HAND }
