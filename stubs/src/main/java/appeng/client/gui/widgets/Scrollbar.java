// Stand-in for AE2's Scrollbar: a range, a position and a page size.
package appeng.client.gui.widgets;

import net.minecraft.client.gui.GuiGraphics;

public class Scrollbar {
    public static final Style BIG = new Style(12, 15);

    private final Style style;
    private int x;
    private int y;
    private int height;
    private boolean visible = true;
    private boolean captureMouseWheel;
    private int min;
    private int max;
    private int current;

    public Scrollbar(Style style) {
        this.style = style;
    }

    /** Host hook: the position the screen style gives it. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setHeight(int height) { this.height = height; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setCaptureMouseWheel(boolean capture) { this.captureMouseWheel = capture; }

    /** The stand-in scrolls by wheel notches only, so the page size is not used. */
    public void setRange(int min, int max, int pageSize) {
        this.min = min;
        this.max = Math.max(min, max);
        setCurrentScroll(current);
    }

    public int getCurrentScroll() { return current; }
    public void setCurrentScroll(int value) { current = Math.max(min, Math.min(max, value)); }

    /** One wheel notch moves one row; returns whether the scrollbar took it. */
    public boolean onMouseWheel(double delta) {
        if (!captureMouseWheel || !visible) return false;
        setCurrentScroll(current - (int) Math.signum(delta));
        return true;
    }

    public void draw(GuiGraphics graphics, int left, int top) {
        if (!visible) return;
        int knob = max == min ? 0 : (height - style.knobHeight) * (current - min) / (max - min);
        graphics.fill(left + x, top + y + knob, left + x + style.width, top + y + knob + style.knobHeight, 0xFFC6C6C6);
    }

    public record Style(int width, int knobHeight) {}
}
