// Stand-in for Create's SimpleRegistry: a map from keys (e.g. items) to what was registered for them.
package com.simibubi.create.api.registry;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new LinkedHashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K key, V value) {
        entries.put(key, value);
    }

    public V get(K key) {
        return entries.get(key);
    }
}
