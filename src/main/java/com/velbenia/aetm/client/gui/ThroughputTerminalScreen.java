package com.velbenia.aetm.client.gui;

import appeng.api.client.AEKeyRendering;
import appeng.api.config.Settings;
import appeng.api.config.TerminalStyle;
import appeng.api.stacks.AEKeyType;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.Scrollbar;
import appeng.client.gui.widgets.SettingToggleButton;

import com.velbenia.aetm.Logic.TerminalSettings;
import com.velbenia.aetm.Logic.ThroughputHistory;
import com.velbenia.aetm.menu.ThroughputTerminalMenu;
import com.velbenia.aetm.network.TerminalRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Self-drawn throughput terminal: a scrollable list of monitored keys, floating chart
 * windows per row and a global routine button.
 *
 * <p>The number of visible rows follows the {@link appeng.api.config.TerminalStyle}
 * setting (capped by the screen height). Row content:
 * left = key icon, middle = total amount, right = signed rate per routine.
 */
public class ThroughputTerminalScreen<C extends ThroughputTerminalMenu> extends AEBaseScreen<C> {

    // --- geometry ---
    // the background is tiled from the terminal texture: the header strip, then
    // `visibleRows` one-row strips (first / middle / last), then the footer area.
    private static final int GUI_WIDTH = 195;
    private static final int HEADER_H = 34;
    private static final int FOOTER_H = 97;
    private static final int STRIP_H = 0;
    private static final int ROW_H = 18;

    private static final int TEX_HEADER_Y = 0;
    private static final int TEX_FIRST_ROW_Y = 35;
    private static final int TEX_ROW_Y = 53;
    private static final int TEX_LAST_ROW_Y = 71;
    private static final int TEX_FOOTER_Y = 88;

    private static final ResourceLocation TEX_TERMINAL =
            ResourceLocation.fromNamespaceAndPath("ae2", "textures/guis/ae_monitornet_terminal.png");
    // rows
    private static final int ICON_X = 8;
    private static final int AMOUNT_RIGHT = 108; // amount right edge
    private static final int RATE_RIGHT = 166; // rate-per-routine right edge
    private static final int ROW_X = 7;
    private static final int ROW_W = 162;
    private static final int LIST_X = 8;
    private static final int LIST_W = 164;

    // global routine button
    private static final int GLOBAL_BTN_Y = HEADER_H - ROW_H + 2; // = 18
    private static final int GLOBAL_BTN_W = 34;
    private static final int GLOBAL_BTN_H = 14;

    private static final long DOUBLE_CLICK_MS = 250;

    // --- self-drawn palette ---
    private static final int COL_TEXT = 0xFF3C3C3C;
    private static final int COL_TEXT_DIM = 0xFF7A7A7A;
    private static final int COL_POS = 0xFF1B7A1B; // green
    private static final int COL_NEG = 0xFFA02828; // dull red
    private static final int COL_SELECT = 0x66A8C8FF; // translucent blue highlight
    private static final int COL_HOVER = 0x33FFFFFF; // translucent white on hover

    // --- widgets ---
    private Scrollbar scrollbar;
    private FlatButton globalRoutineButton;

    private final List<TerminalWindow> windows = new ArrayList<>();

    /**
     * This is overwritten in m_7856_ with the computed height.
     */
    private int panelHeight = 131;

    private int lastClickRow = -1;
    private long lastClickTime;
    private int seriesRequestCooldown;
    private int lastRowCount = -1;
    // computed in init() from style + screen height
    private int visibleRows = 4;
    /**
     * -1 means no local override.
     */
    private int styleOverride = -1; // local cycling overrides the server until it catches up

    public ThroughputTerminalScreen(C menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // derived geometry (rows / panelHeight) is computed in init(); the style toggle is
        // AE's stock SettingToggleButton for Settings.TERMINAL_STYLE.
        f_97726_ = GUI_WIDTH;
        scrollbar = widgets.addScrollBar("scrollbar");
        // The toggle starts from currentStyle(). At construction there is no override, so this is
        // the menu's value.
        addToLeftToolbar(new SettingToggleButton<>(Settings.TERMINAL_STYLE, currentStyle(), this::toggleTerminalStyle));
    }

    @Override
    protected void m_7856_() {
        visibleRows = computeVisibleRows();
        // Height is set before the super call because the base screen positions the panel from it.
        // With 4 rows: 34 + 4*18 + 0 + 97 = 203.
        f_97727_ = HEADER_H + visibleRows * ROW_H + STRIP_H + FOOTER_H;
        panelHeight = f_97727_;
        super.m_7856_();
        // The scrollbar is 4 px shorter than the list area.
        this.scrollbar.setHeight(listHeight() - 4);
        // compact text button under the header; its label is refreshed each frame.
        globalRoutineButton = m_142416_(new FlatButton(
                f_97735_ + ICON_X, f_97736_ + GLOBAL_BTN_Y, GLOBAL_BTN_W, GLOBAL_BTN_H,
                Component.m_237119_(),
                btn -> f_97732_.sendSetAllRoutines(nextGlobalRoutine())));
        updateScrollbar();
    }

    private TerminalStyle currentStyle() {
        // Once a toolbar click has set the override, it takes precedence over the menu's value. An
        // out-of-range ordinal clamps to the first or last style instead of throwing.
        int ord = styleOverride >= 0 ? styleOverride : f_97732_.terminalStyle;
        TerminalStyle[] vals = TerminalStyle.values();
        return vals[Math.max(0, Math.min(vals.length - 1, ord))];
    }

    /** visible row count from the terminal style, capped to what fits on screen (at least 1). */
    private int computeVisibleRows() {
        final int TOOLBAR_H = 20; // space reserved above the panel
        int avail = f_96544_ - HEADER_H - FOOTER_H - STRIP_H - TOOLBAR_H;
        // Example: a screen height of 240 leaves 240 - 34 - 97 - 0 - 20 = 89, so 89 / 18 = 4 rows.
        // The floor of 1 keeps one row even when nothing fits, so the panel can then overflow a
        // very short window.
        int maxRows = Math.max(1, avail / ROW_H);
        // `maxRows` is passed as AE's screen cap so the panel height still fits the window.
        int rows = currentStyle().getRows(maxRows);
        return Math.max(1, Math.min(rows, maxRows));
    }

    private int listHeight() {
        return visibleRows * ROW_H;
    }

    /** toolbar click: cycle the terminal-style setting and relayout. */
    private void toggleTerminalStyle(SettingToggleButton<TerminalStyle> btn, boolean backwards) {
        TerminalStyle next = btn.getNextValue(backwards);
        btn.set(next);
        // The override is set before relayout so the new row count applies immediately, before the
        // server echoes the setting.
        styleOverride = next.ordinal();
        f_97732_.sendSetTerminalStyle(next.ordinal());
        // Relayout is needed because the visible row count depends on the style.
        reinitialize();
    }

    private void reinitialize() {
        // clear existing widgets, re-run m_7856_ (recompute visibleRows + rebuild children)
        m_6702_().removeAll(f_169369_);
        f_169369_.clear();
        m_7856_();
    }

    // ---------------- background (tiled template) ----------------

    @Override
    public void drawBG(GuiGraphics g, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
        super.drawBG(g, offsetX, offsetY, mouseX, mouseY, partialTicks);
        // header strip
        blit(g, offsetX, offsetY, 0, TEX_HEADER_Y, GUI_WIDTH, HEADER_H);
        // exactly `visibleRows` row strips: first / middle* / last
        int rows = visibleRows;
        for (int i = 0; i < rows; i++) {
            int y = HEADER_H + i * ROW_H;
            // Row 0 uses the first strip and the final row uses the last strip. With a single row
            // only the first strip is drawn.
            int texY = i == 0 ? TEX_FIRST_ROW_Y : (i == rows - 1 ? TEX_LAST_ROW_Y : TEX_ROW_Y);
            blit(g, offsetX, offsetY + y, 0, texY, GUI_WIDTH, ROW_H);
        }
        int strip = HEADER_H + listHeight() + STRIP_H;
        // footer area below the last row
        blit(g, offsetX, offsetY + strip, 0, TEX_FOOTER_Y, GUI_WIDTH, FOOTER_H);
    }

    /** draws a region of the terminal texture (256x256 sheet) */
    private static void blit(GuiGraphics g, int x, int y, int u, int v, int w, int h) {
        g.m_280163_(TEX_TERMINAL, x, y, u, v, w, h, 256, 256);
    }

    // ---------------- foreground (self-drawn rows) ----------------

    @Override
    public void drawFG(GuiGraphics g, int offsetX, int offsetY, int mouseX, int mouseY) {
        // mouse relative to inventory origin (drawFG receives absolute coords)
        int mx = mouseX - offsetX;
        int my = mouseY - offsetY;

        drawRows(g, mx, my, mouseX, mouseY);
        drawWindows(g, mx, my);

        // global-routine button tooltip, clamped on-screen.
        if (globalRoutineButton != null && globalRoutineButton.f_93624_
                && mx >= ICON_X && mx < ICON_X + GLOBAL_BTN_W
                && my >= GLOBAL_BTN_Y && my < GLOBAL_BTN_Y + GLOBAL_BTN_H) {
            drawClampedTooltip(g, mouseX, mouseY, routineGlobalTooltipLines());
        }
    }

    private static java.util.List<Component> routineGlobalTooltipLines() {
        return java.util.List.of(
                Component.m_237115_("gui.ae_monitornet.tip.routine_global"),
                Component.m_237115_("gui.ae_monitornet.tip.routine_global.hint"));
    }

    /** Tooltip at absolute (mouseX, mouseY). Keeps the tooltip inside the screen: estimates
     * max line width + total height and clamps the top-left accordingly. */
    private void drawClampedTooltip(GuiGraphics g, int mouseX, int mouseY, java.util.List<Component> lines) {
        if (lines == null || lines.isEmpty()) return;
        int w = 0;
        for (Component c : lines) w = Math.max(w, f_96547_.m_92852_(c));
        int h = lines.size() * 10;
        // The tooltip sits 12 px right of and below the cursor. It keeps at least 4 px from the
        // left and top and 6 px from the right and bottom. Height is estimated at 10 px per line.
        // Example: screen width 400 with a 100 px tooltip gives maxAbsX 294. A tooltip wider than
        // the screen pins to x = 4.
        int maxAbsX = Math.max(4, f_96543_ - w - 6);
        int maxAbsY = Math.max(4, f_96544_ - h - 6);
        int absX = Math.max(4, Math.min(mouseX + 12, maxAbsX));
        int absY = Math.max(4, Math.min(mouseY + 12, maxAbsY));
        // The panel origin is subtracted because drawTooltip is given panel-relative coordinates.
        drawTooltip(g, absX - f_97735_, absY - f_97736_, lines);
    }

    private void drawWindows(GuiGraphics g, int mx, int my) {
        Component hint = null;
        for (TerminalWindow win : windows) {
            win.draw(g, f_96547_, this, mx, my);
            Component h = win.hintAt(mx, my, this);
            // Windows draw in list order, so the last hint found belongs to the topmost window
            // under the cursor.
            if (h != null) hint = h;
        }
        if (hint != null) {
            // absolute position for clamped tooltip
            drawClampedTooltip(g, mx + f_97735_, my + f_97736_, List.of(hint));
        }
    }

    private void drawRows(GuiGraphics g, int mx, int my, int mouseX, int mouseY) {
        List<TerminalRow> rows = f_97732_.getRows();
        int scroll = scrollbar.getCurrentScroll();
        int hoveredRow = rowAt(mx, my);

        List<Component> rowTooltip = null;
        for (int i = 0; i < visibleRows; i++) {
            int idx = scroll + i;
            int rowY = HEADER_H + i * ROW_H;
            if (idx >= rows.size()) break;
            TerminalRow row = rows.get(idx);

            // backgrounds: selected row tinted; hovered row gets a lighter tint
            // (only when not the selected row).
            if (idx == f_97732_.selectedRow) {
                g.m_280509_(ROW_X, rowY, ROW_X + ROW_W, rowY + ROW_H, COL_SELECT);
            } else if (idx == hoveredRow) {
                g.m_280509_(ROW_X, rowY, ROW_X + ROW_W, rowY + ROW_H, COL_HOVER);
            }

            drawRowContent(g, row, rowY);
            if (idx == hoveredRow) rowTooltip = buildRowTooltip(row);
        }

        // draw whole-row tooltip once, after all rows. Suppressed when the cursor is over a
        // chart window (it has its own tooltip).
        if (rowTooltip != null && !isMouseOverAnyWindow(mx, my)) {
            drawClampedTooltip(g, mouseX, mouseY, rowTooltip);
        }
    }

    /** true if (mx,my) is inside any chart window (suppresses the whole-row tooltip). */
    private boolean isMouseOverAnyWindow(double mx, double my) {
        return windowAt(mx, my) != null;
    }

    private void drawRowContent(GuiGraphics g, TerminalRow row, int rowY) {
        // ---- left: key icon using AE's own rendering helper
        if (AEKeyRendering.get(row.key().getType()) != null) {
            // The icon is drawn only when a renderer exists for the key's type.
            AEKeyRendering.drawInGui(Minecraft.m_91087_(), g, ICON_X, rowY + 1, row.key());
        }

        // ---- middle: current total amount, right-aligned as "XXXX<unit>"
        String amount = amountText(row);
        int amountX = AMOUNT_RIGHT - f_96547_.m_92895_(amount);
        g.m_280056_(f_96547_, amount, amountX, rowY + 5, COL_TEXT, false);

        // ---- right: one rate column only
        String liveRate = rowRateText(row);
        // The colour comes from the unscaled per-routine rate. Dividing by a positive scale cannot
        // change its sign.
        double ratePerRoutine = row.ratePerTick() * TerminalSettings.routineTicks(row.routineOrdinal());
        int liveColor = ratePerRoutine > 0 ? COL_POS : ratePerRoutine < 0 ? COL_NEG : COL_TEXT_DIM;
        g.m_280056_(f_96547_, liveRate, RATE_RIGHT - f_96547_.m_92895_(liveRate), rowY + 5, liveColor, false);
    }

    /** tooltip for the hovered row */
    private List<Component> buildRowTooltip(TerminalRow row) {
        List<Component> out = new ArrayList<>();
        out.add(row.key().getDisplayName());
        out.add(Component.m_237110_("gui.ae_monitornet.terminal.tip.amount", amountText(row)));
        out.add(Component.m_237110_("gui.ae_monitornet.terminal.tip.rate", rateText(row)));
        for (TerminalRow.Source src : row.sources()) {
            // A star marks advanced sources and a dot marks the rest.
            String tag = src.advanced() ? "★ " : "· ";
            out.add(Component.m_237113_(tag + shortDimension(src.dimension()) + " " + src.pos().m_123344_()));
        }
        if (!row.hasHistory()) {
            out.add(Component.m_237115_("gui.ae_monitornet.terminal.tip.no_history"));
        }
        return out;
    }

    /** strips the namespace from a dimension id */
    private static String shortDimension(String dim) {
        int c = dim.indexOf(':');
        // Example: "minecraft:overworld" becomes "overworld". An id without a colon is returned
        // unchanged.
        return c < 0 ? dim : dim.substring(c + 1);
    }

    // ---------------- row unit / value formatting ----------------

    /** Unit symbol of the row's key; divisible key types get an `m` prefix unless the
     * large unit is shown. */
    static String unitOf(TerminalRow row) {
        AEKeyType type = row.key().getType();
        String base = type.getUnitSymbol();
        // A type without a unit symbol shows no unit, even if it is divisible.
        if (base == null) return "";
        boolean divisible = type.getAmountPerUnit() > 1;
        // Example: base X with 1000 per unit shows "mX" for raw amounts and "X" when the large
        // unit is chosen.
        return divisible ? (row.largeUnit() ? base : "m" + base) : base;
    }

    /** Unit text for a chart metric. */
    static String unitText(TerminalRow row, ThroughputHistory.Metric metric) {
        String value = unitOf(row);
        String per = TerminalSettings.routineUnit(row.routineOrdinal());
        return switch (metric) {
            case AMOUNT -> value;
            case RATE -> value + "/" + per;
            case ACCELERATION -> value + "/" + per + "/s";
        };
    }

    /** scales by the key type's amount per unit when a divisible key shows its large unit. */
    private static double displayValue(TerminalRow row, double raw) {
        AEKeyType type = row.key().getType();
        // The floor of 1 avoids dividing by zero or a negative amount per unit.
        int scale = Math.max(1, type.getAmountPerUnit());
        // This matches the unitOf condition, plus the null-symbol check, so the scaled number and
        // its unit agree.
        boolean divisible = type.getUnitSymbol() != null && scale > 1;
        // Example: raw 2500 with scale 1000 shows 2.5.
        return divisible && row.largeUnit() ? raw / scale : raw;
    }

    /** amount text with unit, shown in the amount column */
    static String amountText(TerminalRow row) {
        return compact(displayValue(row, row.amount())) + unitOf(row);
    }

    /** signed rate per routine for the row's rate column (no value unit). */
    static String rowRateText(TerminalRow row) {
        double ticks = TerminalSettings.routineTicks(row.routineOrdinal());
        double perRoutine = displayValue(row, row.ratePerTick() * ticks);
        return signedCompact(perRoutine) + "/" + TerminalSettings.routineUnit(row.routineOrdinal());
    }

    /** tooltip rate = rate over the configured routine time */
    static String rateText(TerminalRow row) {
        double ticks = TerminalSettings.routineTicks(row.routineOrdinal());
        double perRoutine = displayValue(row, row.ratePerTick() * ticks);
        return signedCompact(perRoutine) + unitOf(row) + "/" + TerminalSettings.routineUnit(row.routineOrdinal());
    }

    private static String signedCompact(double v) {
        double a = Math.abs(v);
        // values of 10 and above use the chart format; smaller ones use 2 decimals.
        String n = a >= 10 ? ThroughputChart.format((float) a) : String.format(Locale.ENGLISH, "%.2f", a);
        return (v > 0 ? "+" : (v < 0 ? "-" : "")) + n;
    }

    private static String compact(double v) {
        return ChartMath.formatCompact(v);
    }

    // ---------------- chart-window management ----------------

    private void toggleWindowFor(int rowIdx) {
        // A row index that is out of range for the current rows is ignored.
        if (rowIdx < 0 || rowIdx >= f_97732_.getRows().size()) return;
        TerminalWindow existing = findWindow(rowIdx);
        if (existing != null) {
            closeWindow(existing);
            return;
        }
        openWindow(rowIdx);
    }

    private void openWindow(int rowIdx) {
        // Windows cascade over four positions 12 px apart: x = 8, 20, 32, 44 and y = 34, 46, 58,
        // 70. The fifth window reuses the first position.
        int off = windows.size() % 4;
        TerminalWindow w = new TerminalWindow(rowIdx, 8 + off * 12, HEADER_H + off * 12, this::closeWindow);
        TerminalRow row = f_97732_.getRows().get(rowIdx);
        w.title = row.key().getDisplayName().getString();
        windows.add(w);
        // Series data is requested on open so the chart fills without waiting for the periodic
        // refresh.
        f_97732_.sendRequestRowSeries(rowIdx);
    }

    private void closeWindow(TerminalWindow w) {
        windows.remove(w);
    }

    @Nullable
    private TerminalWindow findWindow(int rowIdx) {
        // toggleWindowFor keeps at most one window per row index.
        for (TerminalWindow w : windows) if (w.rowIndex == rowIdx) return w;
        return null;
    }

    private void bringToFront(TerminalWindow w) {
        // A window not in the list is not added back.
        if (windows.remove(w)) windows.add(w);
    }

    @Nullable
    private TerminalWindow draggingWindow() {
        // The search runs from the end because later windows are drawn on top.
        for (int i = windows.size() - 1; i >= 0; i--) if (windows.get(i).dragging) return windows.get(i);
        return null;
    }

    @Nullable
    private TerminalWindow windowAt(double absX, double absY) {
        for (int i = windows.size() - 1; i >= 0; i--) if (windows.get(i).isMouseOver(absX, absY)) return windows.get(i);
        return null;
    }

    // ---------------- access for chart windows ----------------

    List<com.velbenia.aetm.network.TerminalRow> rows() {
        return f_97732_.getRows();
    }

    com.velbenia.aetm.Logic.ThroughputHistory.Series seriesFor(int rowIdx) {
        return f_97732_.seriesFor(rowIdx);
    }

    ThroughputChart.Hover hoverContext(int relMx, int relMy) {
        return new ThroughputChart.Hover(relMx, relMy, f_96543_, f_96544_, f_97735_, f_97736_);
    }

    void requestRowSeries(int rowIdx) {
        f_97732_.sendRequestRowSeries(rowIdx);
    }

    void locateRow(int rowIdx) {
        f_97732_.sendLocateRow(rowIdx);
    }

    void selectRow(int rowIdx) {
        f_97732_.sendSelectRow(rowIdx);
    }

    void cycleRowMetric() {
        f_97732_.sendCycleRowMetric();
    }

    void cycleRowWindow() {
        f_97732_.sendCycleRowWindow();
    }

    void toggleRowUnit() {
        f_97732_.sendToggleRowUnit();
    }

    // ---------------- input ----------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX - f_97735_;
        int my = (int) mouseY - f_97736_;

        // topmost window under cursor: interact with it and keep it on top.
        TerminalWindow win = windowAt(mx, my);
        if (win != null) {
            bringToFront(win);
            return win.mouseClicked(mx, my, this);
        }

        if (button == 0) {
            int row = rowAt(mx, my);
            if (row >= 0) {
                long now = System.currentTimeMillis();
                // A double click means the same row clicked again within DOUBLE_CLICK_MS,
                // inclusive. A different row restarts the pair.
                boolean doubleClick = row == lastClickRow && now - lastClickTime <= DOUBLE_CLICK_MS;
                lastClickRow = row;
                lastClickTime = now;
                // Selection is sent on every click, including the second click of a double click.
                // So opening a chart also leaves that row selected.
                f_97732_.sendSelectRow(row);
                if (doubleClick) toggleWindowFor(row);
                return true;
            }
            // A left click outside the rows forgets the last row, so clicking off and back on does
            // not count as a double click.
            lastClickRow = -1;
        }

        // while any window is still flagged dragging, consume the click instead of passing it on.
        if (draggingWindow() != null) return true;

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        TerminalWindow win = draggingWindow();
        if (win != null) {
            // Drag coordinates are panel-relative. Screen size is passed so the window can be
            // bounded.
            win.mouseDragged(mouseX - f_97735_, mouseY - f_97736_, f_96543_, f_96544_);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        TerminalWindow win = draggingWindow();
        if (win != null) {
            // release the drag and consume the event so the slot under the cursor
            // does not receive it.
            win.mouseReleased();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int mx = (int) mouseX - f_97735_;
        int my = (int) mouseY - f_97736_;
        TerminalWindow win = windowAt(mx, my);
        // The scroll is consumed only if the window handled it. Otherwise it falls through to the
        // list scrollbar.
        if (win != null && win.mouseScrolled(mx, my)) {
            bringToFront(win);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /** row index under mouse; -1 if none */
    private int rowAt(int mx, int my) {
        // The x test includes both edges. The y test is half-open, so the pixel at HEADER_H +
        // listHeight() belongs to the footer.
        if (mx < LIST_X || mx > LIST_X + LIST_W) return -1;
        if (my < HEADER_H || my >= HEADER_H + listHeight()) return -1;
        // Example: scroll 3 with the cursor 40 px below the header gives 3 + 40 / 18 = 5.
        int i = scrollbar.getCurrentScroll() + (my - HEADER_H) / ROW_H;
        return i < f_97732_.getRows().size() ? i : -1;
    }

    // ---------------- data sync ----------------

    private void updateScrollbar() {
        scrollbar.setVisible(true);
        scrollbar.setCaptureMouseWheel(true);
        // The max is clamped at 0, so when rows fit on one page the list cannot scroll.
        scrollbar.setRange(0, Math.max(0, f_97732_.rowCount - visibleRows), 2);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // The range is rebuilt only when the menu's rowCount changes, not every frame.
        if (f_97732_.rowCount != lastRowCount) {
            lastRowCount = f_97732_.rowCount;
            updateScrollbar();
        }

        // status line
        List<TerminalRow> rows = f_97732_.getRows();
        if (!f_97732_.networkAvailable) {
            setTextContent("status_text", Component.m_237115_("gui.ae_monitornet.terminal.no_network"));
        } else if (rows.isEmpty()) {
            setTextContent("status_text", Component.m_237115_("gui.ae_monitornet.terminal.no_monitors"));
        } else {
            setTextContent("status_text", Component.m_237119_());
        }

        // global-routine button label: the FIRST row's routine stands for the "global" value;
        // clicking applies the next routine to all monitors.
        globalRoutineButton.m_93666_(Component.m_237110_("gui.ae_monitornet.tbtn.routine_global",
                TerminalSettings.routineUnit(globalRoutine())));
        // The button is disabled while there are no rows, so its click never applies the
        // empty-list fallback.
        globalRoutineButton.f_93623_ = !rows.isEmpty();

        // refresh charts while any window remains open
        if (!windows.isEmpty() && ++seriesRequestCooldown >= f_97732_.chartRefreshIntervalTicks()) {
            seriesRequestCooldown = 0;
            for (TerminalWindow w : windows) {
                f_97732_.sendRequestRowSeries(w.rowIndex);
            }
        }
    }

    /** current global routine = first row's routine (1 when there are no rows) */
    private int globalRoutine() {
        List<TerminalRow> rows = f_97732_.getRows();
        // With no rows the label falls back to routine 1.
        return rows.isEmpty() ? 1 : rows.get(0).routineOrdinal();
    }

    /** next global routine in the cycle of four */
    private int nextGlobalRoutine() {
        // The routine cycles 0 to 3, then wraps: 3 goes to 0.
        return (globalRoutine() + 1) % 4;
    }
}
