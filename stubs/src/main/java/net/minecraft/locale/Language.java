// Stand-in for Minecraft's Language: en_us strings read from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> strings = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() { return INSTANCE; }

    /** Host hook: reads every en_us.json of a namespace (called by the loader for each namespace). */
    public synchronized void loadNamespace(String namespace) {
        if (!loaded.add(namespace)) return;
        try {
            Enumeration<URL> files = Language.class.getClassLoader()
                    .getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Broken language file in namespace " + namespace, e);
        }
    }

    public boolean has(String key) { return strings.containsKey(key); }

    /** The translation, or the key itself when it is missing. */
    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }
}
