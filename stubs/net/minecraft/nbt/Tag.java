// Stand-in for the game (Minecraft).
package net.minecraft.nbt;

/** A value in a tag tree. */
public interface Tag {
    Tag copy();
}
