// Stand-in for Forge.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A handle to a registry entry, filled when the host fires registration. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceKey<T> key) { this.key = key; }

    /** The registered value; throws IllegalStateException before registration. */
    @Override
    public T get() {
        // This stub throws IllegalStateException; Forge's RegistryObject throws
        // NullPointerException.
        if (value == null) throw new IllegalStateException("Registry object not present: " + key.location());
        return value;
    }

    public Identifier getId() { return key.location(); }

    void bind(T value) { this.value = value; }
}
