// Stand-in for NeoForge's ModConfigSpec: ranged values under sections; unreadable until loaded.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Host hook: takes "section.key" to text; missing or unparsable entries keep their default, numbers are clamped. */
    public void load(Map<String, String> entries) {
        // Nothing is written back here, while NeoForge saves corrected or missing entries to the
        // config file.
        for (ConfigValue<?> v : values) v.load(entries.get(v.path));
        loaded = true;
    }

    /** A value in [min, max]: missing or unparsable text keeps the default, numbers outside are clamped. */
    public abstract static class ConfigValue<T extends Comparable<T>> {
        final String path;
        private final T defaultValue;
        private final T min;
        private final T max;
        private final Function<String, T> parser;
        private T value;
        ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, T min, T max, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.parser = parser;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        void load(String text) {
            try {
                T parsed = text == null ? defaultValue : parser.apply(text.trim());
                value = parsed.compareTo(min) < 0 ? min : parsed.compareTo(max) > 0 ? max : parsed;
            } catch (NumberFormatException e) {
                value = defaultValue;
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) {
            super(path, def, min, max, Integer::valueOf);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) {
            super(path, def, min, max, Double::valueOf);
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment lines are discarded here; NeoForge writes them into the config file above
         * the entry.
         */
        public Builder comment(String... lines) { return this; }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        private String path(String key) {
            return sections.isEmpty() ? key : String.join(".", sections) + "." + key;
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            IntValue v = new IntValue(path(key), def, min, max);
            values.add(v);
            return v;
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            DoubleValue v = new DoubleValue(path(key), def, min, max);
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }
}
