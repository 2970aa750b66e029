// Stand-in for the game (Minecraft).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Named values (numbers, strings, booleans, nested compounds). */
public final class CompoundTag {
    /**
     * Keeps raw Java values rather than the game's tag objects; the number getters read any stored
     * number or boolean and give empty for anything else.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }

    public void putInt(String key, int value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }

    private Optional<Number> number(String key) {
        Object v = values.get(key);
        if (v instanceof Number n) return Optional.of(n);
        if (v instanceof Boolean b) return Optional.of(b ? 1 : 0);
        return Optional.empty();
    }

    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<Float> getFloat(String key) { return number(key).map(Number::floatValue); }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }

    /** Deep copy. */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
