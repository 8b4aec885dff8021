// Stand-in for AE2's ScreenStyle: positions of a screen's texts, widgets and slot groups, read from JSON.
package appeng.client.gui.style;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the "text", "widgets" and "slots" sections are read, and a position's "right" and "width"
 * are ignored; AE2's ScreenStyle also merges the files named under "includes" and can anchor from
 * the right.
 */
public final class ScreenStyle {
    private final Map<String, Position> text = new LinkedHashMap<>();
    private final Map<String, Position> widgets = new LinkedHashMap<>();
    private final Map<String, Position> slots = new LinkedHashMap<>();

    static ScreenStyle fromJson(JsonObject json) {
        ScreenStyle style = new ScreenStyle();
        read(json, "text", style.text);
        read(json, "widgets", style.widgets);
        read(json, "slots", style.slots);
        return style;
    }

    private static void read(JsonObject json, String section, Map<String, Position> into) {
        if (!json.has(section)) return;
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject(section).entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            into.put(e.getKey(), new Position(o.has("left") ? o.get("left").getAsInt() : 0,
                    o.has("top") ? o.get("top").getAsInt() : null,
                    o.has("bottom") ? o.get("bottom").getAsInt() : null,
                    o.has("height") ? o.get("height").getAsInt() : 0));
        }
    }

    public Map<String, Position> getText() { return text; }
    public Map<String, Position> getWidgets() { return widgets; }
    public Map<String, Position> getSlots() { return slots; }

    /** left/top, or left/bottom measured up from the panel's bottom edge. */
    public record Position(int left, Integer top, Integer bottom, int height) {
        public int y(int panelHeight) {
            return top != null ? top : panelHeight - (bottom == null ? 0 : bottom);
        }
    }
}
