// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

/** Spawn category of an entity type. */
public enum MobCategory { MONSTER, MISC }
