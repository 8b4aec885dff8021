// Stand-in for NeoForge's ModConfigSpec: ranged values under sections; unreadable until loaded.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Host hook: takes "section.key" to text; missing or unparsable entries keep their default, numbers are clamped. */
    public void load(Map<String, String> entries) {
        for (ConfigValue<?> v : values) v.load(entries.get(v.path));
        loaded = true;
    }

    public abstract static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        T value;
        ModConfigSpec spec;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        abstract void load(String text);
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int def, int min, int max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        void load(String text) {
            try {
                value = text == null ? defaultValue : Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
            } catch (NumberFormatException e) {
                value = defaultValue;
            }
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(String path, double def, double min, double max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        void load(String text) {
            try {
                value = text == null ? defaultValue : Math.max(min, Math.min(max, Double.parseDouble(text.trim())));
            } catch (NumberFormatException e) {
                value = defaultValue;
            }
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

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
