// Stand-in for AE2's WidgetContainer: widgets that the screen style places by id.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.Scrollbar;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

public class WidgetContainer {
    private final ScreenStyle style;
    private final Map<String, Scrollbar> scrollbars = new LinkedHashMap<>();

    public WidgetContainer(ScreenStyle style) {
        this.style = style;
    }

    /** The style must place a widget with this id. */
    public Scrollbar addScrollBar(String id, Scrollbar.Style scrollbarStyle) {
        ScreenStyle.Position pos = style.getWidgets().get(id);
        if (pos == null) throw new IllegalStateException("Screen style has no widget '" + id + "'");
        Scrollbar scrollbar = new Scrollbar(scrollbarStyle);
        scrollbar.setHeight(pos.height());
        scrollbars.put(id, scrollbar);
        return scrollbar;
    }

    void layout(int panelHeight) {
        scrollbars.forEach((id, s) -> {
            ScreenStyle.Position pos = style.getWidgets().get(id);
            s.setPosition(pos.left(), pos.y(panelHeight));
        });
    }

    void draw(GuiGraphics graphics, int left, int top) {
        scrollbars.values().forEach(s -> s.draw(graphics, left, top));
    }

    boolean onMouseWheel(double delta) {
        for (Scrollbar s : scrollbars.values()) {
            if (s.onMouseWheel(delta)) return true;
        }
        return false;
    }
}
