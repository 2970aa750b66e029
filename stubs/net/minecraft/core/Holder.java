// Stand-in for the game (Minecraft).
package net.minecraft.core;

/** A reference to a registered value. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
    }
}
