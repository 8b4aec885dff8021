// Stand-in for Minecraft's Registry: ids to values, in registration order; rejects duplicates.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * No freeze check; Minecraft's registries reject new entries once frozen after loading.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        if (value instanceof Named named) named.onRegistered(id);
        return value;
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    /** Host hook: values that want to learn their id when registered (items, menu types). */
    public interface Named {
        void onRegistered(ResourceLocation id);
    }
}
