// Stand-in for FML's ModList: which mod ids are loaded (set by the stand-in loader).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static ModList instance;
    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = loaded;
    }

    /** Null until the loader has built the list. */
    public static ModList get() { return instance; }

    /** Host hook: called once by the loader. */
    public static ModList of(Set<String> modIds) {
        instance = new ModList(new LinkedHashSet<>(modIds));
        return instance;
    }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public Set<String> ids() { return Set.copyOf(loaded); }
}
