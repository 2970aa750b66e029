// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute, named by its id. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /** How the amount applies: added to the base, times the base, or times the total. */
    public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL }
}
