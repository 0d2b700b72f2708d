// Stand-in for the mod launcher's global property blackboard that Mixin reads and writes: a map.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class GlobalProps implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {
    }

    private static final Map<IPropertyKey, Object> MAP = new ConcurrentHashMap<>();

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProperty(IPropertyKey key) {
        return (T) MAP.get(key);
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        if (value == null) {
            MAP.remove(key);
        } else {
            MAP.put(key, value);
        }
    }

    @Override
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        T value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = MAP.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}
