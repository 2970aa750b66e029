// Stand-in for the game (Minecraft).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Named values (numbers, strings, booleans, nested compounds). */
public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public Set<String> keySet() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public int size() { return values.size(); }
    public void remove(String key) { values.remove(key); }

    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, CompoundTag value) { values.put(key, value); }

    private Optional<Number> number(String key) {
        Object v = values.get(key);
        if (v instanceof Number n) return Optional.of(n);
        if (v instanceof Boolean b) return Optional.of(b ? 1 : 0);
        return Optional.empty();
    }

    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<Long> getLong(String key) { return number(key).map(Number::longValue); }
    public Optional<Float> getFloat(String key) { return number(key).map(Number::floatValue); }
    public Optional<Double> getDouble(String key) { return number(key).map(Number::doubleValue); }
    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.intValue() != 0); }
    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }
    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return getFloat(key).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    /** Deep copy. */
    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return copy;
    }

    /** Copies every entry of other into this tag (nested compounds merged). */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> {
            if (v instanceof CompoundTag t && values.get(k) instanceof CompoundTag mine) {
                mine.merge(t);
            } else {
                values.put(k, v instanceof CompoundTag t ? t.copy() : v);
            }
        });
        return this;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
