/*
 * Client screen that lists the menu's monitored rows, each drawn with an icon, a unit-converted
 * amount and a signed per-routine rate. The player can select rows, open chart windows and change
 * the terminal style or the routine of every row. Each action goes out through the menu's send
 * methods, while drawing reads the menu's synced rows, counts and flags. init sets the panel
 * height from the terminal style and screen height, and the background, row hit tests and
 * scrollbar range all follow that visible row count. Open chart windows sit in a list whose order
 * is their stacking order, and their series are re-requested on a cooldown while any stay open.
 */
package com.velbenia.monitornet.client.gui;

import appeng.api.client.AEKeyRendering;
import appeng.api.config.Settings;
import appeng.api.config.TerminalStyle;
import appeng.api.stacks.AEKeyType;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.Scrollbar;
import appeng.client.gui.widgets.SettingToggleButton;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.network.TerminalRow;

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
 * 吞吐量终端（客户端 GUI）。可滚动排列表（物品图标 + 左数量 / 右速率、半透明选中 /
 * 悬浮高条），单击选中排，双击排开关可拖动的走势图窗口；工具栏含终端样式切换与
 * 全局刷新档按钮。
 */
public class ThroughputTerminalScreen<C extends ThroughputTerminalMenu>
        extends AEBaseScreen<C> {

    // 终端界面：3 段拼接（18 像素行）。
    // 上段 y=0..34（顶端 + 工具栏）/ 中段 y=35..88（首 / 中 / 末行）/ 下段 y=89..184。
    private static final int GUI_WIDTH = 195;
    /**
     * Rows start right below the header, so y = 35 in panel coordinates is the top of the first
     * list row; rowAt and drawRows both offset by this.
     */
    private static final int HEADER_H = 35;
    private static final int FOOTER_H = 96;
    /** 排表与下段之间的间隔高度。 */
    private static final int STRIP_H = 0;
    private static final int ROW_H = 18;
    /**
     * Texture V offsets of the header, first, middle, last and footer slices; the footer spans 89
     * to 185 of the 256-pixel sheet.
     */
    private static final int TEX_HEADER_Y = 0;
    private static final int TEX_FIRST_ROW_Y = 35;
    private static final int TEX_ROW_Y = 53;
    private static final int TEX_LAST_ROW_Y = 71;
    private static final int TEX_FOOTER_Y = 89;
    private static final int LIST_X = 8;
    /**
     * Row hit testing accepts x from 8 to 172 inclusive.
     */
    private static final int LIST_W = 164;

    private static final ResourceLocation TEX_TERMINAL = ResourceLocation.fromNamespaceAndPath(
            "ae2", "textures/guis/ae_monitornet_terminal.png");

    private static final int ICON_X = 8; // 物品图标 X（列表 8 px 起）
    private static final int AMOUNT_RIGHT = 108; // 数量文本右对齐至该 X
    private static final int RATE_RIGHT = 166; // 速率文本右对齐至该 X
    private static final int ROW_X = 7; // 选中 / 悬浮高条左缘
    private static final int ROW_W = 162; // 高条宽度（覆盖图标与右列）
    // 全局刷新档按钮：位于工具栏，不占用列表首行。
    private static final int GLOBAL_BTN_Y = 18; // 工具栏第二行
    private static final int GLOBAL_BTN_W = 34;
    private static final int GLOBAL_BTN_H = 14;
    /**
     * Two left clicks on the same row at most this many milliseconds apart count as a double
     * click.
     */
    private static final long DOUBLE_CLICK_MS = 250;
    private static final int COL_TEXT = 0xFF3C3C3C;
    private static final int COL_TEXT_DIM = 0xFF7A7A7A;
    private static final int COL_POS = 0xFF1B7A1B;
    private static final int COL_NEG = 0xFFA02828;
    private static final int COL_SELECT = 0x66A8C8FF; // 选中半透明高条
    private static final int COL_HOVER = 0x33FFFFFF; // 悬浮半透明高条

    private Scrollbar scrollbar;
    private FlatButton globalRoutineButton;
    /**
     * Order is stacking order: the last entry is drawn last and hit-tested first, and bringToFront
     * moves a window to the end.
     */
    private final List<TerminalWindow> windows = new ArrayList<>();
    private int panelHeight = 131;
    /**
     * Row index and time of the previous left click on a row, used to pair clicks into a double
     * click; -1 means the next click cannot pair.
     */
    private int lastClickRow = -1;
    private long lastClickTime;
    /**
     * Counts updateBeforeRender calls while windows are open and is reset after each batch of
     * series requests.
     */
    private int seriesRequestCooldown;
    /**
     * Starts at -1 so the first update always refreshes the scrollbar range.
     */
    private int lastRowCount = -1;

    /** 按终端样式算出的可见排数。*/
    private int visibleRows = 4;
    /** 本次会话切换后的样式序号（-1 为未切换），优先于菜单同步值。*/
    private int styleOverride = -1;

    public ThroughputTerminalScreen(C menu, Inventory playerInventory, Component title,
                                    ScreenStyle style) {
        super(menu, playerInventory, title, style);
        this.imageWidth = GUI_WIDTH;
        // The scrollbar is placed by the screen style's "scrollbar" widget entry; init later sets
        // its height.
        this.scrollbar = widgets.addScrollBar("scrollbar", Scrollbar.BIG);
        // 样式切换按钮：循环到下一样式并重建界面以切换排数。
        this.addToLeftToolbar(new SettingToggleButton<>(
                Settings.TERMINAL_STYLE, this.currentStyle(), this::toggleTerminalStyle));
    }

    @Override
    protected void init() {
        // imageHeight has to be set before super.init, which centres the panel from it, or topPos
        // would be computed for the old height. Example: 4 rows give 35 + 72 + 0 + 96 = 203.
        this.visibleRows = this.computeVisibleRows();
        this.imageHeight = HEADER_H + this.visibleRows * ROW_H + STRIP_H + FOOTER_H;
        this.panelHeight = this.imageHeight;
        super.init();
        // Runs again on every reinitialize, so the scrollbar tracks the new list height.
        this.scrollbar.setHeight(this.listHeight() - 4);
        // The button sits on the toolbar at panel offset (8, 18); its click sends the routine that
        // follows the first row's, which applies to all rows.
        this.globalRoutineButton = this.addRenderableWidget(new FlatButton(
                this.leftPos + 8, this.topPos + GLOBAL_BTN_Y, GLOBAL_BTN_W, GLOBAL_BTN_H,
                Component.empty(),
                b -> this.menu.sendSetAllRoutines(nextGlobalRoutine())));
        this.updateScrollbar();
    }

    /** 当前生效的终端样式：会话覆盖优先，否则取菜单同步值（序号夹紧到有效范围）。*/
    private TerminalStyle currentStyle() {
        // A session override takes effect at once, before the menu's synced value catches up; an
        // out-of-range ordinal is clamped to the first or last style.
        int ord = this.styleOverride >= 0 ? this.styleOverride : this.menu.terminalStyle;
        TerminalStyle[] values = TerminalStyle.values();
        return values[Math.max(0, Math.min(values.length - 1, ord))];
    }

    /** 按当前终端样式与可用屏高算可见排数（高度再小也至少保留 1 排）。*/
    private int computeVisibleRows() {
        // The 20 pixels keep a margin around the panel. Example: height 300 gives (300 - 35 - 96 -
        // 0 - 20) / 18 = 8 rows available.
        int availRows = (this.height - HEADER_H - FOOTER_H - STRIP_H - 20) / ROW_H;
        // Whatever the style asks for is capped at the rows that fit, and the result is never
        // below 1, even on a very short screen.
        return Math.max(1, Math.min(this.currentStyle().getRows(Math.max(1, availRows)), Math.max(1, availRows)));
    }

    private int listHeight() {
        return this.visibleRows * ROW_H;
    }

    /**
     * 终端样式切换回调：循环到下一样式、记到会话覆盖、同步给服务端，再清空
     * widget 重建，把面板缩放到新排数。
     */
    private void toggleTerminalStyle(SettingToggleButton<TerminalStyle> button, boolean backwards) {
        // The button is updated first so its icon shows the new style before the rebuild.
        TerminalStyle next = button.getNextValue(backwards);
        button.set(next);
        this.styleOverride = next.ordinal();
        this.menu.sendSetTerminalStyle(next.ordinal());
        // Rebuilding is needed because panel height, scrollbar height and button position all
        // depend on visibleRows.
        this.reinitialize();
    }

    /** 清空已渲染的 widget 后重建布局。*/
    private void reinitialize() {
        // Rendered widgets are removed from the input children too; without this, init would add a
        // second global routine button that still receives clicks.
        this.children().removeAll(this.renderables);
        this.renderables.clear();
        this.init();
    }

    @Override
    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY,
                       float partialTicks) {
        super.drawBG(guiGraphics, offsetX, offsetY, mouseX, mouseY, partialTicks);
        // 自绘三段拼接纹理：上段（顶端 + 工具栏）→ N 行中段 → 下段。
        ThroughputTerminalScreen.blit(guiGraphics, offsetX, offsetY, 0, TEX_HEADER_Y,
                GUI_WIDTH, HEADER_H);
        // With one row the first-row slice is chosen, because the i == 0 test comes before the
        // last-row test.
        int rows = this.visibleRows;
        for (int i = 0; i < rows; i++) {
            int y = HEADER_H + i * ROW_H;
            int tex = i == 0 ? TEX_FIRST_ROW_Y : i == rows - 1 ? TEX_LAST_ROW_Y : TEX_ROW_Y;
            ThroughputTerminalScreen.blit(guiGraphics, offsetX, offsetY + y, 0, tex,
                    GUI_WIDTH, ROW_H);
        }
        // The footer is placed after however many row slices were drawn, so it moves with the row
        // count.
        int bottom = HEADER_H + this.listHeight() + STRIP_H;
        ThroughputTerminalScreen.blit(guiGraphics, offsetX, offsetY + bottom, 0, TEX_FOOTER_Y,
                GUI_WIDTH, FOOTER_H);
    }

    private static void blit(GuiGraphics guiGraphics, int x, int y, int u, int v, int w, int h) {
        // Sheet size 256 x 256 maps the pixel offsets to texture coordinates.
        guiGraphics.blit(TEX_TERMINAL, x, y, u, v, w, h, 256, 256);
    }

    @Override
    public void drawFG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY) {
        // Mouse coordinates are made relative to the panel origin, the same frame the rows and
        // windows draw in.
        int mx = mouseX - offsetX;
        int my = mouseY - offsetY;
        // 自绘列表：选中 / 悬浮半透明高条、物品图标、数量与速率。
        this.drawRows(guiGraphics, mx, my, mouseX, mouseY);

        // Windows are drawn after the rows so they cover the list.
        this.drawWindows(guiGraphics, mx, my);
        // 悬浮在全局刷新档按钮上时显示其提示。
        if (this.globalRoutineButton != null && this.globalRoutineButton.visible
                && mx >= ICON_X && mx < ICON_X + GLOBAL_BTN_W
                && my >= GLOBAL_BTN_Y && my < GLOBAL_BTN_Y + GLOBAL_BTN_H) {
            this.drawClampedTooltip(guiGraphics, mouseX, mouseY, routineGlobalTooltipLines());
        }
    }

    private static List<Component> routineGlobalTooltipLines() {
        return List.of(
                Component.translatable("gui.ae_monitornet.tip.routine_global"),
                Component.translatable("gui.ae_monitornet.tip.routine_global.hint"));
    }

    /** 以绝对鼠标坐标定位并夹紧提示，保证不越出画面。 */
    private void drawClampedTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY,
                                    List<Component> lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        int widest = 0;
        for (Component line : lines) {
            widest = Math.max(widest, this.font.width(line));
        }
        int maxX = Math.max(4, this.width - widest - 6);
        int maxY = Math.max(4, this.height - lines.size() * 10 - 6);
        int absX = Math.max(4, Math.min(mouseX + 12, maxX));
        int absY = Math.max(4, Math.min(mouseY + 12, maxY));
        // drawTooltip takes panel-relative coordinates, so the clamped screen position is shifted
        // back by the panel origin.
        this.drawTooltip(guiGraphics, absX - this.leftPos, absY - this.topPos, lines);
    }

    private void drawWindows(GuiGraphics guiGraphics, int mx, int my) {
        Component hint = null;
        // Every window draws in stacking order; the hint of the last window that returns one wins,
        // which is the topmost such window.
        for (TerminalWindow window : this.windows) {
            window.draw(guiGraphics, this.font, this, mx, my);
            Component windowHint = window.hintAt(mx, my, this);
            if (windowHint != null) {
                hint = windowHint;
            }
        }
        if (hint != null) {
            // Panel-relative coordinates are turned back into absolute ones for the clamping
            // helper.
            this.drawClampedTooltip(guiGraphics, mx + this.leftPos, my + this.topPos, List.of(hint));
        }
    }

    private void drawRows(GuiGraphics guiGraphics, int mx, int my, int mouseX, int mouseY) {
        List<TerminalRow> rows = this.menu.getRows();
        int scroll = this.scrollbar.getCurrentScroll();
        int hovered = this.rowAt(mx, my);
        // 悬浮行的提示；鼠标在窗口上时不显示（窗口自身接管提示）。
        List<Component> tooltip = null;
        for (int i = 0; i < this.visibleRows; i++) {
            int index = scroll + i;
            int rowTop = HEADER_H + i * ROW_H;
            // Slots past the end of the row list stay blank, for example when fewer rows exist
            // than fit.
            if (index >= rows.size()) {
                continue;
            }
            TerminalRow row = rows.get(index);
            // The selection colour takes precedence, so a hovered selected row keeps the selection
            // highlight.
            if (index == this.menu.selectedRow) {
                guiGraphics.fill(ROW_X, rowTop, ROW_X + ROW_W, rowTop + ROW_H, COL_SELECT);
            } else if (index == hovered) {
                guiGraphics.fill(ROW_X, rowTop, ROW_X + ROW_W, rowTop + ROW_H, COL_HOVER);
            }
            this.drawRowContent(guiGraphics, row, rowTop);
            if (index == hovered) {
                tooltip = this.buildRowTooltip(row);
            }
        }
        // Row tooltips are suppressed under a window so they do not stack on the window's own
        // hint.
        if (tooltip != null && !this.isMouseOverAnyWindow(mx, my)) {
            this.drawClampedTooltip(guiGraphics, mouseX, mouseY, tooltip);
        }
    }

    private boolean isMouseOverAnyWindow(double mx, double my) {
        return this.windowAt(mx, my) != null;
    }

    private void drawRowContent(GuiGraphics guiGraphics, TerminalRow row, int rowTop) {
        // 物品图标：仅在该类型有渲染器时才画。
        if (AEKeyRendering.get(row.key().getType()) != null) {
            AEKeyRendering.drawInGui(Minecraft.getInstance(), guiGraphics, ICON_X, rowTop + 1, row.key());
        }
        String amount = ThroughputTerminalScreen.amountText(row);
        // Text is right-aligned by subtracting its width from the column's right edge, 5 pixels
        // below the row top.
        guiGraphics.drawString(this.font, amount, AMOUNT_RIGHT - this.font.width(amount),
                rowTop + 5, COL_TEXT, false);
        // 右列：带符号速率，正绿 / 负红 / 零灰。
        String rate = ThroughputTerminalScreen.rowRateText(row);
        // The colour uses the value before any unit division, which does not change its sign.
        double shownRate = row.ratePerTick() * TerminalSettings.routineTicks(row.routineOrdinal());
        int rateColor = shownRate > 0.0 ? COL_POS : shownRate < 0.0 ? COL_NEG : COL_TEXT_DIM;
        guiGraphics.drawString(this.font, rate, RATE_RIGHT - this.font.width(rate),
                rowTop + 5, rateColor, false);
    }

    private List<Component> buildRowTooltip(TerminalRow row) {
        ArrayList<Component> lines = new ArrayList<>();
        lines.add(row.key().getDisplayName());
        lines.add(Component.translatable("gui.ae_monitornet.terminal.tip.amount",
                ThroughputTerminalScreen.amountText(row)));
        lines.add(Component.translatable("gui.ae_monitornet.terminal.tip.rate",
                ThroughputTerminalScreen.rateText(row)));
        for (TerminalRow.Source source : row.sources()) {
            // Advanced sources get a star marker and the others a dot, each followed by the short
            // dimension and block position.
            String tag = source.advanced() ? "★ " : "· ";
            lines.add(Component.literal(tag + ThroughputTerminalScreen.shortDimension(source.dimension())
                    + " " + source.pos().toShortString()));
        }
        // A row with no history gets a line saying so.
        if (!row.hasHistory()) {
            lines.add(Component.translatable("gui.ae_monitornet.terminal.tip.no_history"));
        }
        return lines;
    }

    private static String shortDimension(String dimension) {
        int idx = dimension.indexOf(':');
        // Keeps only the path after the first colon, so "minecraft:overworld" becomes "overworld";
        // a name without a colon is returned unchanged.
        return idx < 0 ? dimension : dimension.substring(idx + 1);
    }

    /**
     * 排数量单位。可分单位类型（AmountPerUnit>1）未切整单位时加 m 前缀；
     * 无单位符号的类型返回空串。
     */
    static String unitOf(TerminalRow row) {
        AEKeyType type = row.key().getType();
        String symbol = type.getUnitSymbol();
        // Types without a unit symbol get no suffix at all.
        if (symbol == null) {
            return "";
        }
        // Example: a symbol "B" with 1000 per unit gives "B" when largeUnit is set and "mB"
        // otherwise.
        boolean divisible = type.getAmountPerUnit() > 1;
        return divisible ? (row.largeUnit() ? symbol : "m" + symbol) : symbol;
    }

    /** 某测量的显示后缀：AMOUNT=量单位；RATE=量单位/刷新单位；
     *  ACCELERATION=量单位/刷新单位/s。*/
    static String unitText(TerminalRow row, ThroughputHistory.Metric metric) {
        String valueUnit = ThroughputTerminalScreen.unitOf(row);
        String rateUnit = TerminalSettings.routineUnit(row.routineOrdinal());
        return switch (metric) {
            case AMOUNT -> valueUnit;
            case RATE -> valueUnit + "/" + rateUnit;
            case ACCELERATION -> valueUnit + "/" + rateUnit + "/s";
        };
    }

    /**
     * 原始基值 → 显示值：可分单位类型切整单位（largeUnit）时除以 AmountPerUnit
     * （与 unitOf 同一开关）。
     */
    private static double displayValue(TerminalRow row, double baseValue) {
        AEKeyType type = row.key().getType();
        // The divisor is clamped to at least 1, and only types with a unit symbol are divided,
        // matching the cases where unitOf can switch the prefix. Example: 2500 with 1000 per unit
        // and largeUnit set shows 2.5.
        int perUnit = Math.max(1, type.getAmountPerUnit());
        boolean divisible = type.getUnitSymbol() != null && perUnit > 1;
        return divisible && row.largeUnit() ? baseValue / perUnit : baseValue;
    }

    /** 排数量：经单位换算后的紧凑数值 + 单位。*/
    static String amountText(TerminalRow row) {
        // No sign is added here, unlike the rate columns.
        return ThroughputTerminalScreen.compact(displayValue(row, row.amount())) + ThroughputTerminalScreen.unitOf(row);
    }

    /** 列表右列：带符号速率 + /{当前刷新单位}。*/
    static String rowRateText(TerminalRow row) {
        // The per-tick rate is scaled to the row's routine and then unit-converted. Example: 0.5
        // per tick with a 20-tick routine shows as +10.
        double shown = displayValue(row, row.ratePerTick() * TerminalSettings.routineTicks(row.routineOrdinal()));
        return ThroughputTerminalScreen.signedCompact(shown) + "/" + TerminalSettings.routineUnit(row.routineOrdinal());
    }

    /** 行信息 tooltip 的速率主值：带符号 + 量单位 + /{当前刷新单位}。*/
    static String rateText(TerminalRow row) {
        double shown = displayValue(row, row.ratePerTick() * TerminalSettings.routineTicks(row.routineOrdinal()));
        // Same value as rowRateText, with the amount unit placed before the routine unit.
        return ThroughputTerminalScreen.signedCompact(shown) + ThroughputTerminalScreen.unitOf(row) + "/"
                + TerminalSettings.routineUnit(row.routineOrdinal());
    }

    private static String signedCompact(double value) {
        double abs = Math.abs(value);
        // Values of magnitude 10 or more use the chart's formatter; smaller ones show two decimals
        // in English locale, so -3.456 becomes "-3.46" and 0 becomes "0.00" with no sign.
        String text = abs >= 10.0 ? ThroughputChart.format((float) abs) : String.format(Locale.ENGLISH, "%.2f", abs);
        String sign = value > 0 ? "+" : value < 0 ? "-" : "";
        return sign + text;
    }

    private static String compact(double value) {
        return ChartMath.formatCompact(value);
    }

    // ---- 窗口管理 ----

    private void toggleWindowFor(int rowIndex) {
        // An index beyond the current row list is ignored, since rows can shrink between clicks.
        if (rowIndex < 0 || rowIndex >= this.menu.getRows().size()) {
            return;
        }
        TerminalWindow existing = this.findWindow(rowIndex);
        if (existing != null) {
            this.closeWindow(existing);
        } else {
            this.openWindow(rowIndex);
        }
    }

    private void openWindow(int rowIndex) {
        // Windows cascade over four slots 12 pixels apart, so the fifth window opens at the first
        // slot's position.
        int slot = this.windows.size() % 4;
        TerminalWindow window = new TerminalWindow(rowIndex,
                LIST_X + slot * 12, 34 + slot * 12, this::closeWindow);
        TerminalRow row = this.menu.getRows().get(rowIndex);
        window.title = row.key().getDisplayName().getString();
        this.windows.add(window);
        // The chart data is requested at once instead of waiting for the periodic refresh.
        this.menu.sendRequestRowSeries(rowIndex);
    }

    /** 关闭某终端窗口（窗口关闭回调）。*/
    private void closeWindow(TerminalWindow window) {
        this.windows.remove(window);
    }

    @Nullable
    private TerminalWindow findWindow(int rowIndex) {
        for (TerminalWindow window : this.windows) {
            if (window.rowIndex == rowIndex) {
                return window;
            }
        }
        return null;
    }

    private void bringToFront(TerminalWindow window) {
        // Only a window already in the list is re-added at the end, so a stale reference is never
        // reinserted.
        if (this.windows.remove(window)) {
            this.windows.add(window);
        }
    }

    @Nullable
    private TerminalWindow draggingWindow() {
        // Searched from the top of the stack down, so the topmost dragging window is returned
        // first.
        for (int i = this.windows.size() - 1; i >= 0; i--) {
            if (this.windows.get(i).dragging) {
                return this.windows.get(i);
            }
        }
        return null;
    }

    @Nullable
    private TerminalWindow windowAt(double mx, double my) {
        for (int i = this.windows.size() - 1; i >= 0; i--) {
            if (this.windows.get(i).isMouseOver(mx, my)) {
                return this.windows.get(i);
            }
        }
        return null;
    }

    // ---- 请求桥接（窗口回调）----

    List<TerminalRow> rows() {
        return this.menu.getRows();
    }

    ThroughputHistory.Series seriesFor(int rowIndex) {
        return this.menu.seriesFor(rowIndex);
    }

    ThroughputChart.Hover hoverContext(int relativeMouseX, int relativeMouseY) {
        // The hover context carries the screen size and panel origin so chart tooltips can be
        // placed in absolute coordinates.
        return new ThroughputChart.Hover(relativeMouseX, relativeMouseY,
                this.width, this.height, this.leftPos, this.topPos);
    }

    void requestRowSeries(int rowIndex) {
        this.menu.sendRequestRowSeries(rowIndex);
    }

    void locateRow(int rowIndex) {
        this.menu.sendLocateRow(rowIndex);
    }

    void selectRow(int rowIndex) {
        this.menu.sendSelectRow(rowIndex);
    }

    void cycleRowMetric() {
        this.menu.sendCycleRowMetric();
    }

    void cycleRowWindow() {
        this.menu.sendCycleRowWindow();
    }

    void toggleRowUnit() {
        this.menu.sendToggleRowUnit();
    }

    // ---- 鼠标事件 ----

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX - this.leftPos;
        int my = (int) mouseY - this.topPos;
        // A click over a window goes only to the topmost window and raises it, even when the
        // window does not handle the click.
        TerminalWindow window = this.windowAt(mx, my);
        if (window != null) {
            this.bringToFront(window);
            return window.mouseClicked(mx, my, this);
        }
        if (button == 0) { // 列表单击选中 / 双击开关终端窗口
            int index = this.rowAt(mx, my);
            if (index >= 0) {
                long now = System.currentTimeMillis();
                // Both clicks of a pair also send a selection, so a double click selects the row
                // as well as toggling its window.
                boolean doubleClick = index == this.lastClickRow
                        && now - this.lastClickTime <= DOUBLE_CLICK_MS;
                this.lastClickRow = index;
                this.lastClickTime = now;
                this.menu.sendSelectRow(index);
                if (doubleClick) {
                    this.toggleWindowFor(index);
                }
                return true;
            }
            // A left click outside the list breaks any pending pair.
            this.lastClickRow = -1;
        }
        // A click during a window drag is swallowed so the base screen does not act on it.
        if (this.draggingWindow() != null) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX,
                                double dragY) {
        TerminalWindow window = this.draggingWindow();
        if (window != null) {
            // Screen size is passed so the window can limit where it is dragged.
            window.mouseDragged(mouseX - this.leftPos, mouseY - this.topPos,
                    this.width, this.height);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        TerminalWindow window = this.draggingWindow();
        if (window != null) {
            window.mouseReleased();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int mx = (int) mouseX - this.leftPos;
        int my = (int) mouseY - this.topPos;
        TerminalWindow window = this.windowAt(mx, my);
        // Scrolling goes to the window only if it handles it; otherwise it falls through to the
        // base screen and the scrollbar.
        if (window != null && window.mouseScrolled(mx, my)) {
            this.bringToFront(window);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private int rowAt(int mx, int my) {
        if (mx < LIST_X || mx > LIST_X + LIST_W
                || my < HEADER_H || my >= HEADER_H + this.listHeight()) {
            return -1;
        }
        // Example: my = 60 with scroll 2 gives 2 + (25 / 18) = 3; an index past the last row
        // returns -1.
        int index = this.scrollbar.getCurrentScroll() + (my - HEADER_H) / ROW_H;
        return index < this.menu.getRows().size() ? index : -1;
    }

    private void updateScrollbar() {
        this.scrollbar.setVisible(true);
        // 滚动条捕获滚轮滚动。
        this.scrollbar.setCaptureMouseWheel(true);
        // The maximum scroll is rowCount minus visibleRows, never below 0. Example: 10 rows with 4
        // visible scroll from 0 to 6.
        this.scrollbar.setRange(0, Math.max(0, this.menu.rowCount - this.visibleRows), 2);
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // The range is only recomputed when the synced row count changes, not on every call.
        if (this.menu.rowCount != this.lastRowCount) {
            this.lastRowCount = this.menu.rowCount;
            this.updateScrollbar();
        }
        List<TerminalRow> rows = this.menu.getRows();
        // A missing network takes priority over an empty list in the status text.
        if (!this.menu.networkAvailable) {
            this.setTextContent("status_text", Component.translatable("gui.ae_monitornet.terminal.no_network"));
        } else if (rows.isEmpty()) {
            this.setTextContent("status_text", Component.translatable("gui.ae_monitornet.terminal.no_monitors"));
        } else {
            this.setTextContent("status_text", Component.empty());
        }
        // 全局刷新档按钮：文字显示首行当前刷新单位；列表非空时才可点。
        this.globalRoutineButton.setMessage(Component.translatable(
                "gui.ae_monitornet.tbtn.routine_global", TerminalSettings.routineUnit(this.globalRoutine())));
        // With no rows the button shows the fallback routine and cannot be clicked.
        this.globalRoutineButton.active = !rows.isEmpty();
        if (!this.windows.isEmpty()
                && ++this.seriesRequestCooldown >= this.menu.chartRefreshIntervalTicks()) {
            this.seriesRequestCooldown = 0;
            for (TerminalWindow window : this.windows) {
                this.menu.sendRequestRowSeries(window.rowIndex);
            }
        }
    }

    /**
     * 全局按钮态：以首行为锚。
     * 列表空 → 回退 1（按钮届时不可点，仅作占位）。
     */
    private int globalRoutine() {
        List<TerminalRow> rows = this.menu.getRows();
        return rows.isEmpty() ? 1 : rows.get(0).routineOrdinal();
    }

    private int nextGlobalRoutine() {
        // Cycles through ordinals 0 to 3, so 3 wraps to 0; with an empty list 1 becomes 2, though
        // the button is inactive then.
        return (this.globalRoutine() + 1) % 4;
    }
}
