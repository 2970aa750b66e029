// Stand-in for Forge.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/** Collects a mod's entries for one registry and fills them when {@link RegisterEvent} is posted on its bus group. */
public final class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean filled;

    private DeferredRegister(ForgeRegistry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /** For registries named by a key, e.g. {@code Registries.CREATIVE_MODE_TAB}. */
    public static <T> DeferredRegister<T> create(ResourceKey<?> registryKey, String namespace) {
        return new DeferredRegister<>(ForgeRegistries.forKey(registryKey), namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Cannot register " + name + " after registration");
        RegistryObject<I> object = new RegistryObject<>((ResourceKey<I>) (ResourceKey<?>) key(name));
        entries.put(object, supplier);
        return object;
    }

    /** The key the entry with this name gets (namespace of this register). */
    public ResourceKey<T> key(String name) {
        return ResourceKey.create(registry.getRegistryKey(), Identifier.fromNamespaceAndPath(namespace, name));
    }

    /** Hooks this register to the bus group: the host's {@link RegisterEvent} fills every entry. */
    public void register(BusGroup group) {
        // This stub fills every entry on any RegisterEvent, which carries no registry key; Forge
        // posts one per registry and fills only the matching one.
        group.addListener(RegisterEvent.class, event -> fill());
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        if (filled) return;
        filled = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            ((RegistryObject<T>) e.getKey()).bind(value);
        }
    }
}
