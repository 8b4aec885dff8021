// Stand-in for AE2's StyleManager: loads a screen style from assets/ae2/<path>; a missing one fails loudly.
package appeng.client.gui.style;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class StyleManager {
    private StyleManager() {}

    public static ScreenStyle loadStyleDoc(String path) {
        // The style is read from the classpath only, while AE2's StyleManager loads it through the
        // game's resource manager.
        String resource = "assets/ae2" + path;
        try (InputStream in = StyleManager.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Missing screen style " + resource);
            return ScreenStyle.fromJson(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unreadable screen style " + resource, e);
        }
    }
}
