// Stand-in for the game (Minecraft).
package net.minecraft.resources;

/** A typed key: the registry it belongs to and the id within it. */
public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, Identifier location) {
        // Makes a new key each call, unlike the game, which interns keys.
        return new ResourceKey<>(registryKey.location, location);
    }

    /** A key naming a registry itself (T is the registry type). */
    public static <T> ResourceKey<T> createRegistryKey(Identifier location) {
        return new ResourceKey<>(ROOT, location);
    }

    public Identifier location() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && key.registry.equals(registry) && key.location.equals(location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
