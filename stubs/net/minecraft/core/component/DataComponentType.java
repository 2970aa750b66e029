// Stand-in for the game (Minecraft).
package net.minecraft.core.component;

/** Key of a typed data component on an item stack. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
