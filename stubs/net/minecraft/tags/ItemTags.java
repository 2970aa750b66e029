// Stand-in for the game (Minecraft).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** The item tags the mod uses. */
public final class ItemTags {
    public static final TagKey<Item> REPAIRS_IRON_ARMOR = create("repairs_iron_armor");
    public static final TagKey<Item> REPAIRS_LEATHER_ARMOR = create("repairs_leather_armor");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
