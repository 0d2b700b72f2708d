// Stand-in for NeoForge's ModConfigSpec: a tree of ranged values with comments, read from and written to a night-config config the loader hands it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final Config spec;
    private final Map<List<String>, String> sectionComments;
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(Config spec, Map<List<String>, String> sectionComments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.sectionComments = sectionComments;
        this.values = values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** The value specs, at their paths. */
    public UnmodifiableConfig getSpec() {
        return spec.unmodifiable();
    }

    /** Called by the loader: the config the values now read and write, or null when it is unloaded. */
    public void acceptConfig(CommentedConfig config) {
        this.config = config;
    }

    public void save() {
        if (config == null) {
            throw new IllegalStateException("Cannot save a config that is not loaded");
        }
        if (config instanceof FileConfig file) {
            file.save();
        }
    }

    /** Whether every value is present in the config and passes its spec. */
    public boolean isCorrect(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            if (!value.valueSpec.test(config.get(value.path))) {
                return false;
            }
        }
        return true;
    }

    /** Puts in defaults for missing, mistyped and out-of-range values, and writes the comments. */
    public void correct(CommentedConfig config) {
        // Unlike NeoForge, which clamps an out-of-range number to its nearest bound and drops keys
        // the spec does not know, this stub resets every failing value to its default and leaves
        // unknown keys in the config.
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (!value.valueSpec.test(raw)) {
                config.set(value.path, value.valueSpec.getDefault());
            }
            config.setComment(value.path, value.valueSpec.getComment());
        }
        for (var section : sectionComments.entrySet()) {
            config.setComment(section.getKey(), section.getValue());
        }
    }

    public static class Builder {
        private final Config spec = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            current.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(current), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(path(name), defaultValue), new Range<>(min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(path(name), defaultValue), new Range<>(min, max));
        }

        public ModConfigSpec build() {
            ModConfigSpec built = new ModConfigSpec(spec, sectionComments, values);
            for (ConfigValue<?> value : values) {
                value.owner = built;
            }
            return built;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V define(V defined, Range<?> range) {
            ConfigValue<?> value = defined;
            String text = (comment == null ? "" : comment + "\n")
                    + "Range: " + range.getMin() + " ~ " + range.getMax() + "\nDefault: " + value.defaultValue;
            value.valueSpec = new ValueSpec(text, value.defaultValue, range);
            spec.set(value.path, value.valueSpec);
            values.add(value);
            comment = null;
            return defined;
        }
    }

    public static class Range<V extends Number> {
        private final V min;
        private final V max;

        Range(V min, V max) {
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        boolean contains(Number n) {
            if (min instanceof Double) {
                return n.doubleValue() >= min.doubleValue() && n.doubleValue() <= max.doubleValue();
            }
            return n.longValue() >= min.longValue() && n.longValue() <= max.longValue();
        }
    }

    public static class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Range<?> range;

        ValueSpec(String comment, Object defaultValue, Range<?> range) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.range = range;
        }

        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return defaultValue;
        }

        public Range<?> getRange() {
            return range;
        }

        /** A number of the value's kind (whole numbers for whole-number values) inside the range. */
        public boolean test(Object value) {
            if (!(value instanceof Number n)) {
                return false;
            }
            boolean fraction = n instanceof Double || n instanceof Float;
            return (!fraction || defaultValue instanceof Double) && range.contains(n);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private ValueSpec valueSpec;
        private ModConfigSpec owner;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /**
         * A path missing from the config gives null here, and IntValue and DoubleValue then throw
         * NullPointerException; NeoForge falls back to the value's default instead.
         */
        public T get() {
            if (owner.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return convert(owner.config.get(path));
        }

        public void set(T value) {
            if (owner.config == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded: " + path);
            }
            owner.config.set(path, value);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
