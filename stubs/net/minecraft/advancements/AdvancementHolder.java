// Stand-in for the game (Minecraft).
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

/** An advancement loaded from its file: its id and the names of the criteria it declares. */
public record AdvancementHolder(Identifier id, Set<String> criteria) {
}
