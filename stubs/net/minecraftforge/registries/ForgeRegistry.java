// Stand-in for Forge.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A plain registry: ids to values, in registration order. */
public final class ForgeRegistry<V> {
    private final ResourceKey<?> registryKey;
    private final Map<Identifier, V> entries = new LinkedHashMap<>();

    ForgeRegistry(ResourceKey<?> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<?> getRegistryKey() { return registryKey; }

    void register(Identifier id, V value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate " + id + " in " + registryKey.location());
    }

    /** Host hook: every entry in registration order (read-only). */
    public Map<Identifier, V> getEntries() { return Collections.unmodifiableMap(entries); }

    public int size() { return entries.size(); }
}
