// Stand-in for the game (Minecraft).
package net.minecraft.world.item.component;

/** The attribute bonuses an item gives while worn: armor, toughness and knockback resistance. */
public record ItemAttributeModifiers(int armor, float toughness, float knockbackResistance) {
}
