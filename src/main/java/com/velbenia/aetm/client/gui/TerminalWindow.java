/*
 * Draws and handles input for one movable chart window tied to a terminal row by index, looking
 * the row up again from the screen on every draw, click and hint so a row that has vanished reads
 * as null. The window paints the title, a row of title-bar buttons, the item line, a locate button
 * and the chart, in that order. Each click goes first to the locate button, then to the title
 * buttons, and otherwise starts a drag. Buttons hold label and action lambdas that call back into
 * the screen. Closing sets a flag before notifying the owner, and the click handler reads that
 * flag.
 */
package com.velbenia.aetm.client.gui;

import appeng.api.client.AEKeyRendering;
import appeng.api.stacks.AEKeyType;

import com.velbenia.aetm.Logic.TerminalSettings;
import com.velbenia.aetm.Logic.ThroughputHistory;
import com.velbenia.aetm.network.TerminalRow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 终端里单行物品的可拖动图表窗口（180x112）。
 *
 * <p>布局：
 * <pre>
 * y+0   ┌──────────────────────────────────────┐
 *       │ 标题                [指标][窗口][单位]×│ 标题栏，按钮在 y+4
 * y+17  │ [物品]  物品名 / 数量 / 速率            │ 物品行 20px
 * y+23  │ [定位]                                  │
 * y+41  │ 图表区 160x64                           │
 * y+112 └──────────────────────────────────────┘
 * </pre>
 */
public class TerminalWindow {
    public static final int WIDTH = 180;
    public static final int HEIGHT = 112;

    private static final int TITLE_H = 14;
    private static final int TITLE_TEXT_Y = 5;
    private static final int TITLE_BTN_Y = 4;
    private static final int WIDE_BTN_W = 25;   // 指标 / 窗口 / 单位 按钮同宽
    private static final int WIDE_BTN_H = 12;
    private static final int CLOSE_BTN_SIZE = 12;
    private static final int BTN_GAP = 2;
    private static final int BTN_RIGHT_PAD = 4;

    private static final int LOCATE_BTN_W = 30;
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_ROW_X = 38;
    private static final int SLOT_TEXT_X = 60;
    private static final int SLOT_ROW_H = 20;
    private static final int SLOT_ROW_Y = TITLE_H + 3;
    private static final int LOCATE_BTN_Y = 23;

    private static final int CHART_W = 160;
    private static final int CHART_H = 64;

    private static final int DRAG_KEEP_W = 24;
    private static final int DRAG_KEEP_H = 16;

    private static final ResourceLocation TEX_WINDOW =
            ResourceLocation.fromNamespaceAndPath("ae2", "textures/guis/ae_monitornet_window.png");

    private static final int COL_HILIGHT = 0xFFFFFFFF;
    private static final int COL_SHADOW = 0xFF555555;
    private static final int COL_TITLE = 0xFF404040;
    private static final int COL_TITLE_DISABLED = 0xFF9A9A9A;
    private static final int COL_BTN_BODY = 0xFFC6C6C6;
    private static final int COL_BTN_BODY_HOVER = 0xFFDCDCDC;
    private static final int COL_TEXT = 0xFF3C3C3C;
    private static final int COL_TEXT_DIM = 0xFF7A7A7A;
    private static final int COL_POS = 0xFF1B7A1B;
    private static final int COL_NEG = 0xFFA02828;
    private static final int COL_HINT_BG = 0xFF0C0C0C;

    public int x;
    public int y;
    public final int rowIndex;

    public String title = "";

    public boolean dragging;
    public double dragX;
    public double dragY;

    private final List<WindowButton> buttons = new ArrayList<>();
    private final WindowButton locateButton;
    private final Consumer<TerminalWindow> closeAction;
    private boolean closeRequested;
    private static final String LOCATE_LABEL = "定位";

    public TerminalWindow(int rowIndex, int startX, int startY,
                          Consumer<TerminalWindow> closeAction) {
        this.rowIndex = rowIndex;
        this.x = startX;
        // Only the top edge is clamped here; later drags keep the y value within the screen
        // height.
        this.y = Math.max(0, startY);
        this.closeAction = closeAction;

        // Each of these actions selects the window's row before calling the cycle or toggle
        // method, which takes no row index, and then asks for that row's series again.
        buttons.add(new WindowButton("gui.ae_monitornet.tip.metric", WIDE_BTN_W, false,
                (row, w) -> metricLabel(row),
                (screen, w) -> { screen.selectRow(w.rowIndex); screen.cycleRowMetric(); screen.requestRowSeries(w.rowIndex); }));
        buttons.add(new WindowButton("gui.ae_monitornet.tip.window", WIDE_BTN_W, false,
                (row, w) -> windowLabel(row),
                (screen, w) -> { screen.selectRow(w.rowIndex); screen.cycleRowWindow(); screen.requestRowSeries(w.rowIndex); }));
        buttons.add(new WindowButton("gui.ae_monitornet.tip.fluid", WIDE_BTN_W, true,
                (row, w) -> unitLabel(row),
                (screen, w) -> { screen.selectRow(w.rowIndex); screen.toggleRowUnit(); screen.requestRowSeries(w.rowIndex); }));
        buttons.add(new WindowButton("gui.ae_monitornet.window.close", CLOSE_BTN_SIZE, false,
                (row, w) -> "×",
                (screen, w) -> w.requestClose()));
        locateButton = new WindowButton("gui.ae_monitornet.window.tip.locate", LOCATE_BTN_W, false,
                (row, w) -> "定位",
                (screen, w) -> screen.locateRow(w.rowIndex));
    }

    public void draw(GuiGraphics guiGraphics, Font font,
                     ThroughputTerminalScreen<?> screen, int mouseX, int mouseY) {
        // The texture is painted first so that the title, buttons and chart are drawn on top of
        // it.
        guiGraphics.m_280163_(TEX_WINDOW, x, y, 0, 0, WIDTH, HEIGHT, 256, 256);

        TerminalRow row = rowOf(screen);

        // All four title buttons reserve space even when the unit button is hidden, so the title
        // always ends 2 px before x+83, which leaves a maximum of 76 px.
        int titleMaxX = firstButtonX() - (x + 5) - 2;
        String titleShown = font.m_92834_(title, Math.max(0, titleMaxX));
        if (!titleShown.equals(title)) titleShown += "…";
        guiGraphics.m_280056_(font, titleShown, x + 5, y + TITLE_TEXT_Y, COL_TITLE, false);

        drawSlotRow(guiGraphics, font, screen, row);
        drawChart(guiGraphics, font, screen, row, mouseX, mouseY);
        drawButtons(guiGraphics, font, mouseX, mouseY, row);

        boolean locateable = hasLocateTarget(row);
        drawButton(guiGraphics, font, locateButton, x + 4, y + LOCATE_BTN_Y,
                mouseX, mouseY, row, locateable);
    }

    private void drawButtons(GuiGraphics guiGraphics, Font font, int mouseX, int mouseY,
                             @Nullable TerminalRow row) {
        for (int i = 0; i < buttons.size(); i++) {
            WindowButton button = buttons.get(i);
            if (!button.visible(row)) continue;
            drawButton(guiGraphics, font, button, buttonX(i), y + TITLE_BTN_Y,
                    mouseX, mouseY, row, true);
        }
    }

    private void drawButton(GuiGraphics guiGraphics, Font font, WindowButton button,
                            int bx, int by, int mouseX, int mouseY,
                            @Nullable TerminalRow row, boolean enabled) {
        int bw = button.width();
        int bh = button.height();
        // A disabled button never shows the hover colour. Its label is drawn grey instead.
        boolean hovered = enabled && isInside(mouseX, mouseY, bx, by, bw, bh);
        int body = hovered ? COL_BTN_BODY_HOVER : COL_BTN_BODY;
        guiGraphics.m_280509_(bx, by, bx + bw, by + bh, body);
        guiGraphics.m_280509_(bx, by, bx + bw - 1, by + 1, COL_HILIGHT);
        guiGraphics.m_280509_(bx, by, bx + 1, by + bh - 1, COL_HILIGHT);
        guiGraphics.m_280509_(bx, by + bh - 1, bx + bw, by + bh, COL_SHADOW);
        guiGraphics.m_280509_(bx + bw - 1, by, bx + bw, by + bh, COL_SHADOW);
        String label = button.label(row, this);
        // 留 2px 内边距；放不下就截断
        int maxTextW = Math.max(1, bw - 4);
        if (font.m_92895_(label) > maxTextW) {
            // The label is cut to 4 px less than the space allowed so that the ellipsis also fits.
            // For a 25 px button, maxTextW is 21 and the text is cut to 17 px before "…" is
            // appended.
            label = font.m_92834_(label, maxTextW - 4) + "…";
        }
        int textW = font.m_92895_(label);
        int textX = bx + (bw - textW) / 2;
        // 文字起点限制在按钮内
        textX = Math.max(bx + 1, Math.min(textX, bx + bw - 1 - textW));
        int color = enabled ? COL_TITLE : COL_TITLE_DISABLED;
        guiGraphics.m_280056_(font, label, textX, by + 2, color, false);
    }

    private void drawSlotRow(GuiGraphics guiGraphics, Font font,
                             ThroughputTerminalScreen<?> screen, @Nullable TerminalRow row) {
        int slotX = x + SLOT_ROW_X;
        int slotY = y + SLOT_ROW_Y;
        int textX = x + SLOT_TEXT_X;
        int textRight = x + WIDTH - 5;
        if (row == null) {
            guiGraphics.m_280614_(font,
                    Component.m_237115_("gui.ae_monitornet.window.no_history"),
                    textX, slotY + 7, COL_TEXT_DIM, false);
            return;
        }
        // The icon is skipped when the key type has no renderer, while the name and numbers are
        // still drawn.
        if (AEKeyRendering.get(row.key().getType()) != null) {
            AEKeyRendering.drawInGui(
                    Minecraft.m_91087_(), guiGraphics,
                    slotX + 1, slotY + 4, row.key());
        }
        String name = row.key().getDisplayName().getString();
        int maxNameW = Math.max(0, textRight - textX - 6);
        String nameShown = font.m_92834_(name, maxNameW);
        if (!nameShown.equals(name)) nameShown = nameShown + "…";
        guiGraphics.m_280056_(font, nameShown, textX, slotY + 3,
                row.hasHistory() ? COL_TEXT : COL_TEXT_DIM, false);

        String amount = ThroughputTerminalScreen.amountText(row);
        guiGraphics.m_280056_(font, amount, textRight - font.m_92895_(amount), slotY + 13, COL_TEXT, false);

        String rate = ThroughputTerminalScreen.rowRateText(row);
        // Only the sign of this product is used, to pick green for positive, red for negative or
        // dim grey for zero.
        double perRoutine = row.ratePerTick() * TerminalSettings.routineTicks(row.routineOrdinal());
        int rateColor = perRoutine > 0 ? COL_POS : (perRoutine < 0 ? COL_NEG : COL_TEXT_DIM);
        guiGraphics.m_280056_(font, rate, textX, slotY + 13, rateColor, false);
    }

    private void drawChart(GuiGraphics guiGraphics, Font font,
                           ThroughputTerminalScreen<?> screen, @Nullable TerminalRow row,
                           int mouseX, int mouseY) {
        int chartX = x + 10;
        // The chart starts at y+41 (17 + 20 + 4). Since 41 + 64 = 105 fits within the 112 px
        // height, this guard does not fire with the current constants.
        int chartY = y + SLOT_ROW_Y + SLOT_ROW_H + 4;
        if (chartY + CHART_H > y + HEIGHT) return;

        ThroughputHistory.Series series = row == null ? null : screen.seriesFor(rowIndex);
        // A line needs at least two points, so a series with 0 or 1 value shows the "no history"
        // hint instead.
        boolean hasData = row != null && row.hasHistory() && series != null && series.values().length >= 2;
        if (!hasData) {
            drawHint(guiGraphics, font, chartX, chartY, CHART_W, CHART_H,
                    Component.m_237115_("gui.ae_monitornet.window.no_history"));
            return;
        }
        ThroughputHistory.Window windowValue = ThroughputHistory.Window.byOrdinal(row.windowOrdinal());
        ThroughputHistory.Metric metric = ThroughputHistory.Metric.byOrdinal(row.metricOrdinal());
        // The last boolean is true for every metric except AMOUNT.
        ThroughputChart.draw(guiGraphics, font, chartX, chartY, CHART_W, CHART_H, series,
                windowValue.seconds,
                ThroughputTerminalScreen.unitText(row, metric),
                metric != ThroughputHistory.Metric.AMOUNT,
                screen.hoverContext(mouseX, mouseY));
    }

    private void drawHint(GuiGraphics guiGraphics, Font font, int hx, int hy, int hw, int hh, Component text) {
        guiGraphics.m_280509_(hx - 1, hy - 1, hx + hw + 1, hy + hh + 1, COL_SHADOW);
        guiGraphics.m_280509_(hx, hy, hx + hw, hy + hh, COL_HINT_BG);
        guiGraphics.m_280168_().m_85836_();
        // The text is centred horizontally by its width and placed 4 px above the vertical middle.
        guiGraphics.m_280168_().m_252880_(hx + (hw - font.m_92852_(text)) / 2.0F, hy + hh / 2 - 4, 0);
        guiGraphics.m_280614_(font, text, 0, 0, COL_TEXT_DIM, false);
        guiGraphics.m_280168_().m_85849_();
    }

    public boolean mouseClicked(double mx, double my, ThroughputTerminalScreen<?> screen) {
        // Clicks outside the window return false so that other windows or the screen can handle
        // them.
        if (!isMouseOver(mx, my)) return false;
        TerminalRow row = rowOf(screen);
        if (isInside(mx, my, x + 4, y + LOCATE_BTN_Y, LOCATE_BTN_W, WIDE_BTN_H)) {
            // 定位按钮不可用时也吞掉这次点击
            if (hasLocateTarget(row)) locateButton.action().accept(screen, this);
            return true;
        }
        WindowButton button = buttonAt(mx, my, row);
        if (button != null) {
            button.action().accept(screen, this);
            // When the close button was pressed, closeRequested is already set, so false is
            // returned even though the click was handled.
            return !closeRequested;
        }
        // 槽位上不开始拖动；窗口其余位置按下开始拖动
        if (!isOverSlot(mx, my)) {
            dragging = true;
            // The grab offset is stored so that the window keeps its position relative to the
            // cursor instead of jumping its corner to the mouse.
            dragX = mx - x;
            dragY = my - y;
        }
        return true;
    }

    public void mouseDragged(double mx, double my, int screenWidth, int screenHeight) {
        if (!dragging) return;
        int newX = (int) (mx - dragX);
        int newY = (int) (my - dragY);
        // At least 24 px of width stays on screen. x ranges from -156 (180 - 24) to screenWidth -
        // 24, and y ranges from 0 to screenHeight - 16.
        x = clampTo(newX, -(WIDTH - DRAG_KEEP_W), screenWidth - DRAG_KEEP_W);
        y = clampTo(newY, 0, screenHeight - DRAG_KEEP_H);
    }

    public void mouseReleased() { dragging = false; }

    public boolean mouseScrolled(double mx, double my) {
        // Scroll is consumed over the window only so that it does not scroll the list underneath.
        return isMouseOver(mx, my);
    }

    public boolean isMouseOver(double mx, double my) {
        return isInside(mx, my, x, y, WIDTH, HEIGHT);
    }

    public void requestClose() {
        // The flag is set before the callback runs, so mouseClicked sees it even if the owner
        // removes the window during the callback.
        closeRequested = true;
        closeAction.accept(this);
    }

    public boolean isCloseRequested() {
        return closeRequested;
    }

    @Nullable
    public Component hintAt(double mouseX, double mouseY, ThroughputTerminalScreen<?> screen) {
        TerminalRow row = rowOf(screen);
        // Unlike a click, the locate tooltip appears only when there is a target to locate.
        if (hasLocateTarget(row)
                && isInside(mouseX, mouseY, x + 4, y + LOCATE_BTN_Y, LOCATE_BTN_W, WIDE_BTN_H)) {
            return locateButton.hint();
        }
        WindowButton button = buttonAt(mouseX, mouseY, row);
        return button == null ? null : button.hint();
    }

    private static String metricLabel(@Nullable TerminalRow row) {
        if (row == null) return "-";
        return switch (ThroughputHistory.Metric.byOrdinal(row.metricOrdinal())) {
            case AMOUNT -> "储量";
            default -> "流速";
        };
    }

    private static String windowLabel(@Nullable TerminalRow row) {
        return row == null ? "-" : ThroughputHistory.Window.byOrdinal(row.windowOrdinal()).label;
    }

    private static String unitLabel(@Nullable TerminalRow row) {
        return row == null ? "-" : row.largeUnit() ? "B" : "mB";
    }

    @Nullable
    private TerminalRow rowOf(ThroughputTerminalScreen<?> screen) {
        List<TerminalRow> rows = screen.rows();
        // An index that is out of range after the rows change yields null, and every caller
        // handles null.
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    private static boolean hasLocateTarget(@Nullable TerminalRow row) {
        return row != null && !row.sources().isEmpty();
    }

    private boolean isOverSlot(double mx, double my) {
        return isInside(mx, my, x + SLOT_ROW_X, y + SLOT_ROW_Y, SLOT_SIZE, SLOT_SIZE);
    }

    private int buttonX(int index) {
        // Buttons are laid out right to left from 4 px inside the right edge, with 2 px gaps.
        // Hidden buttons still take up their slot. With widths 25, 25, 25 and 12, the x offsets
        // are 83, 110, 137 and 164.
        int cursor = x + WIDTH - BTN_RIGHT_PAD;
        for (int i = buttons.size() - 1; i > index; i--) {
            cursor -= buttons.get(i).width() + BTN_GAP;
        }
        return cursor - buttons.get(index).width();
    }

    private int firstButtonX() {
        // This gives the same result as buttonX(0), x+83 with the current buttons, because the gap
        // is skipped only after the leftmost button.
        int cursor = x + WIDTH - BTN_RIGHT_PAD;
        for (int i = buttons.size() - 1; i >= 0; i--) {
            cursor -= buttons.get(i).width();
            if (i > 0) cursor -= BTN_GAP;
        }
        return cursor;
    }

    @Nullable
    private WindowButton buttonAt(double mx, double my, @Nullable TerminalRow row) {
        for (int i = 0; i < buttons.size(); i++) {
            WindowButton button = buttons.get(i);
            // Hidden buttons are skipped so that an invisible unit button cannot be clicked or
            // show a hint.
            if (!button.visible(row)) continue;
            if (isInside(mx, my, buttonX(i), y + TITLE_BTN_Y, button.width(), button.height())) {
                return button;
            }
        }
        return null;
    }

    private static boolean isInside(double mx, double my, int bx, int by, int bw, int bh) {
        // Left and top edges are inclusive and right and bottom edges exclusive, so neighbouring
        // rectangles never both match a point.
        return mx >= bx && mx < bx + bw && my >= by && my < by + bh;
    }

    private static int clampTo(int value, int min, int max) {
        // The bounds are swapped if they are reversed, which happens when the screen is smaller
        // than the kept strip. For example, a height of 10 gives a max of -6, so y is clamped to
        // the range -6..0 instead of producing a nonsensical result.
        int lo = Math.min(min, max);
        int hi = Math.max(min, max);
        return Math.max(lo, Math.min(hi, value));
    }

    @FunctionalInterface
    private interface LabelSource {
        String text(@Nullable TerminalRow row, TerminalWindow window);
    }

    private record WindowButton(String langKey, int width, boolean unitOnly,
                                LabelSource label,
                                BiConsumer<ThroughputTerminalScreen<?>, TerminalWindow> action) {
        /**
         * Both branches currently give 12 px. Only widths of 12 or less take the first branch.
         */
        int height() { return width <= 12 ? 12 : WIDE_BTN_H; }

        String label(@Nullable TerminalRow row, TerminalWindow window) {
            return label.text(row, window);
        }

        boolean visible(@Nullable TerminalRow row) {
            // Only the unit button uses unitOnly. It shows only for a present row whose key type
            // has a unit symbol and more than one base amount per unit.
            if (!unitOnly) return true;
            if (row == null) return false;
            AEKeyType type = row.key().getType();
            return type.getUnitSymbol() != null && type.getAmountPerUnit() > 1;
        }

        Component hint() {
            return Component.m_237115_(langKey);
        }
    }
}
