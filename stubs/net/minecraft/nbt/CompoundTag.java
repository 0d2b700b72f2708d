// Stand-in for Minecraft's CompoundTag: a map from names to typed values; missing or mistyped keys read as 0/false/"".
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int v) {
        values.put(key, v);
    }

    public void putFloat(String key, float v) {
        values.put(key, v);
    }

    public void putBoolean(String key, boolean v) {
        values.put(key, v);
    }

    public void putString(String key, String v) {
        values.put(key, v);
    }

    private Number number(String key) {
        Object v = values.get(key);
        return v instanceof Number n ? n : v instanceof Boolean b ? (b ? 1 : 0) : 0;
    }

    public int getInt(String key) {
        // Minecraft floors float values, so -1.5 reads as -2 there but as -1 here, where intValue
        // truncates.
        return number(key).intValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public boolean getBoolean(String key) {
        // Minecraft reads the value as a byte first, so an int such as 256 gives false there but
        // true here.
        return number(key).intValue() != 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        values.forEach((k, v) -> out.values.put(k, v instanceof Tag t ? t.copy() : v));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
