// Stand-in for NeoForge's ModelData: extra per-block data for a model; here a plain key/value map.
package net.neoforged.neoforge.client.model.data;

import java.util.Map;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<String, Object> values;

    public ModelData(Map<String, Object> values) {
        this.values = Map.copyOf(values);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
