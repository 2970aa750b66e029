// Stand-in for Forge.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The registries mods fill through {@link DeferredRegister}; any other registry key gets one on first use. */
public final class ForgeRegistries {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();

    public static final ForgeRegistry<Block> BLOCKS = forKey(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("block")));
    public static final ForgeRegistry<Item> ITEMS = forKey(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item")));
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = forKey(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("entity_type")));

    private ForgeRegistries() {
    }

    /** Host hook: the registry for a registry key (e.g. {@code Registries.CREATIVE_MODE_TAB}), made on first use. */
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> forKey(ResourceKey<?> registryKey) {
        return (ForgeRegistry<V>) BY_KEY.computeIfAbsent(registryKey, ForgeRegistry::new);
    }

    /** Host hook: every registry by key, in creation order. */
    public static Map<ResourceKey<?>, ForgeRegistry<?>> all() { return java.util.Collections.unmodifiableMap(BY_KEY); }
}
