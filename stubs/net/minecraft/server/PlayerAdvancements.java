// Stand-in for the game (Minecraft).
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

/** One player's awarded criteria, per advancement. */
public final class PlayerAdvancements {
    private final Map<Identifier, Set<String>> awarded = new HashMap<>();

    /** Records the criterion; false when the advancement does not declare it or it was already awarded. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.criteria().contains(criterion)) {
            return false;
        }
        // No rewards or announcement on completion, unlike the game.
        return awarded.computeIfAbsent(advancement.id(), id -> new LinkedHashSet<>()).add(criterion);
    }

    /** Host hook: the criteria awarded so far for this advancement id. */
    public Set<String> awardedCriteria(Identifier id) {
        return Set.copyOf(awarded.getOrDefault(id, Set.of()));
    }
}
