/*
 * A floating window that shows one monitored row of the terminal screen, found by index in the
 * screen's current row list each time it draws or handles input. Every frame it draws the texture,
 * a clipped title, the resource slot row and a line chart, then the title-bar buttons and the
 * locate button. Title-bar buttons are records holding a label source and an action, and they are
 * placed right to left by their position in the list. A click either runs a button action, which
 * calls back into the screen, or starts a drag that mouseDragged updates and mouseReleased ends.
 * Closing sets a flag and passes the window to the close consumer, and the owner removes it.
 */
package com.velbenia.monitornet.client.gui;

import appeng.api.client.AEKeyRendering;
import appeng.api.stacks.AEKeyType;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.network.TerminalRow;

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
 * 单行监控的浮动观测窗口。
 *
 * <p>每扇窗口可自由拖动。标题栏有三个文字按钮:算法 / 时间窗口 / 单位(仅可换单位的资源类型可见),
 * 以及关闭 ×;标题下方左侧是"定位"按钮,其下是一行资源槽(名称 + 数量 / 速率),再往下是折线图。
 *
 * <p>按钮动作都先 {@code selectRow(rowIndex)},再调主屏
 * {@link ThroughputTerminalScreen#cycleRowMetric()}、{@link ThroughputTerminalScreen#cycleRowWindow()}
 * 或 {@link ThroughputTerminalScreen#toggleRowUnit()},然后重新请求该行序列;"定位"转交
 * {@link ThroughputTerminalScreen#locateRow(int)}。本窗口自身只负责布局、绘制和命中测试。
 */
public class TerminalWindow {

    /** 窗口宽(px)。 */
    public static final int WIDTH = 180;
    /** 窗口高(px)。 */
    public static final int HEIGHT = 112;

    /** 标题栏高度。 */
    private static final int TITLE_H = 14;
    /** 标题文字 Y 偏移。 */
    private static final int TITLE_TEXT_Y = 5;
    /** 标题栏按钮 Y 偏移。 */
    private static final int TITLE_BTN_Y = 4;
    /** 宽按钮宽高。 */
    private static final int WIDE_BTN_W = 25;
    /**
     * Height of the wide buttons, also used as the locate button's hit-box height; height()
     * returns it for any button wider than CLOSE_BTN_SIZE.
     */
    private static final int WIDE_BTN_H = 12;
    /** 关闭 × 按钮边长。 */
    private static final int CLOSE_BTN_SIZE = 12;
    /** 标题栏按钮间距(从最右向左逐个排)。 */
    private static final int BTN_GAP = 2;
    /** 标题栏按钮块距窗口右缘的内边距。 */
    private static final int BTN_RIGHT_PAD = 4;

    /** "定位"按钮宽(高与宽按钮相同)。 */
    private static final int LOCATE_BTN_W = 30;

    /** 资源槽边长。 */
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_ROW_X = 38;       // 资源槽 X 偏移
    private static final int SLOT_TEXT_X = 60;      // 资源名文字 X 偏移
    private static final int SLOT_ROW_H = 20;       // 资源行高(两行文字)
    /**
     * The slot row starts just below the 14px title bar, so the chart begins at 17 + 20 + 4 = 41px
     * from the window top.
     */
    private static final int SLOT_ROW_Y = 17;

    /** "定位"按钮 Y 偏移。 */
    private static final int LOCATE_BTN_Y = 23;

    /** 折线图尺寸。 */
    private static final int CHART_W = 160;
    /**
     * At y+41 a 64px chart ends at y+105, inside the 112px window, so drawChart's bounds check
     * passes with these values.
     */
    private static final int CHART_H = 64;

    /** 窗口拖出边缘时保留的可见像素,免拖出屏外找不回。 */
    private static final int DRAG_KEEP_W = 24;
    /**
     * Together with DRAG_KEEP_W this sets the clamp bounds in mouseDragged.
     */
    private static final int DRAG_KEEP_H = 16;

    // 窗口底图纹理
    private static final ResourceLocation TEX_WINDOW =
        ResourceLocation.fromNamespaceAndPath("ae2", "textures/guis/ae_monitornet_window.png");

    // 按钮、文字与提示区用的颜色
    private static final int COL_HILIGHT            = 0xFFFFFFFF;  // 按钮高光白
    private static final int COL_SHADOW             = 0xFF555555;  // 按钮阴影 / 提示区边框
    private static final int COL_TITLE              = 0xFF404040;  // 标题与按钮文字
    private static final int COL_TITLE_DISABLED     = 0xFF9A9A9A;  // 禁用按钮文字
    private static final int COL_BTN_BODY           = 0xFFC6C6C6;  // 按钮体(默认)
    private static final int COL_BTN_BODY_HOVER     = 0xFFDCDCDC;  // 按钮体 hover(略亮于默认)
    private static final int COL_TEXT               = 0xFF3C3C3C;  // 资源名 / 数量文字
    private static final int COL_TEXT_DIM           = 0xFF7A7A7A;  // 淡色文字(无历史 / 速率持平)
    /**
     * drawSlotRow picks positive, negative or dim by the sign of the per-routine rate.
     */
    private static final int COL_POS                = 0xFF1B7A1B;  // 速率为正
    private static final int COL_NEG                = 0xFFA02828;  // 速率为负
    private static final int COL_HINT_BG            = 0xFF0C0C0C;  // 空图提示底色

    // 窗口本体位置
    public int x;
    /**
     * x and y are public and change while dragging, and every hit test reads them live.
     */
    public int y;
    /**
     * Not validated here; rowOf returns null when the index is outside the screen's row list, and
     * every draw and label path accepts that null.
     */
    public final int rowIndex;
    public String title = "";

    // 拖拽态
    public boolean dragging;
    /**
     * Offset from the window's top-left to the grab point, kept so the window does not jump to the
     * cursor while dragging.
     */
    public double dragX;
    public double dragY;

    // 标题栏按钮,X 由 buttonX 从右向左排。
    private final List<WindowButton> buttons = new ArrayList<>();
    private final WindowButton locateButton;

    private final Consumer<TerminalWindow> closeAction;
    /**
     * Set once by requestClose and never cleared; mouseClicked reads it right after a button
     * action to decide whether to consume the click.
     */
    private boolean closeRequested;

    public TerminalWindow(int rowIndex, int startX, int startY,
                           Consumer<TerminalWindow> closeAction) {
        this.rowIndex = rowIndex;
        this.x = startX;
        // Only y is clamped at construction; x may start anywhere until the first drag clamps it.
        this.y = Math.max(0, startY);  // 顶部不能越过 y=0
        this.closeAction = closeAction;

        // 标题栏按钮从右向左排(关闭最右,左边依次是单位、时间窗口、算法)。
        // 动作先 selectRow(rowIndex) 再调主屏对应方法,然后重新请求该行序列。
        buttons.add(new WindowButton("gui.ae_monitornet.tip.metric", WIDE_BTN_W, false,
            (row, win) -> metricLabel(row),
            (screen, win) -> { screen.selectRow(win.rowIndex); screen.cycleRowMetric();
              screen.requestRowSeries(win.rowIndex); }));   // cycle metric(算法 流量↔存量)
        // Each row-changing action selects this row first so the screen's cycle or toggle call
        // acts on it, then requests the row's series again so the chart matches the new setting.
        buttons.add(new WindowButton("gui.ae_monitornet.tip.window", WIDE_BTN_W, false,
            (row, win) -> windowLabel(row),
            (screen, win) -> { screen.selectRow(win.rowIndex); screen.cycleRowWindow();
              screen.requestRowSeries(win.rowIndex); }));   // cycle time window
        // 单位按钮:仅资源类型有单位符号且 amountPerUnit > 1 时可见。标签映射由 unitLabel 集中给出。
        buttons.add(new WindowButton("gui.ae_monitornet.tip.fluid", WIDE_BTN_W, true,
            (row, win) -> unitLabel(row),
            (screen, win) -> { screen.selectRow(win.rowIndex); screen.toggleRowUnit();
              screen.requestRowSeries(win.rowIndex); }));   // toggle unit
        // Width 12 gives this button the square CLOSE_BTN_SIZE height; its action touches no row
        // and only requests closing.
        buttons.add(new WindowButton("gui.ae_monitornet.window.close", CLOSE_BTN_SIZE, false,
            (row, win) -> Component.literal("×"),
            (screen, win) -> win.requestClose()));

        // "定位"按钮:交给主屏 locateRow。
        this.locateButton = new WindowButton("gui.ae_monitornet.window.tip.locate", LOCATE_BTN_W, false,
            (row, win) -> LOCATE_LABEL,
            (screen, win) -> screen.locateRow(win.rowIndex));
    }

    // 绘制

    /** 画整扇窗口:纹理 → 标题 → 资源行 → 图表 → 按钮。 */
    public void draw(GuiGraphics g, Font font,
                     ThroughputTerminalScreen<?> screen,
                     int mouseX, int mouseY) {
        // 1) 窗口纹理
        g.blit(TEX_WINDOW, x, y, 0, 0, WIDTH, HEIGHT, 256, 256);

        // May be null when rowIndex has fallen outside the row list; every later helper handles
        // that case.
        TerminalRow row = rowOf(screen);

        // 2) 标题文字,左对齐;上限 = 第一个按钮左侧 -2px,超宽截断加省略号。
        int titleMax = Math.max(0, firstButtonX() - (x + 5) - 2);
        // With the current widths firstButtonX is x+83, so the title gets 83 - 5 - 2 = 76px; the
        // unit button's slot counts even when it is hidden.
        String clipped = font.plainSubstrByWidth(title, titleMax);
        if (!clipped.equals(title)) clipped = clipped + "…";
        g.drawString(font, clipped, x + 5, y + TITLE_TEXT_Y, COL_TITLE, false);

        // 3) 资源行 + 折线图
        drawSlotRow(g, font, screen, row);
        drawChart(g, font, screen, row, mouseX, mouseY);

        // 4) 标题栏按钮(从右自动排) + "定位"按钮;无定位落点时按禁用态画。
        drawButtons(g, font, mouseX, mouseY, row);
        // Title-bar buttons are always drawn enabled; only the locate button turns grey, when the
        // row has no sources.
        drawButton(g, font, locateButton, x + 4, y + LOCATE_BTN_Y, mouseX, mouseY, row, hasLocateTarget(row));
    }

    /** 从右边起排所有可见的窗口按钮,逐个调 drawButton。 */
    private void drawButtons(GuiGraphics g, Font font, int mouseX, int mouseY,
                              @Nullable TerminalRow row) {
        // The index is passed to buttonX so hidden buttons still keep their slot and the visible
        // ones do not shift.
        for (int i = 0; i < buttons.size(); i++) {
            WindowButton b = buttons.get(i);
            if (!b.visible(row)) continue;
            drawButton(g, font, b, buttonX(i), y + TITLE_BTN_Y, mouseX, mouseY, row, true);
        }
    }

    /** 画一枚窗口按钮(矩形体 + 1px 描边 + 标签)。enabled=false 时文字变灰且不响应 hover。 */
    private void drawButton(GuiGraphics g, Font font, WindowButton b,
                             int bx, int by, int mouseX, int mouseY,
                             @Nullable TerminalRow row, boolean enabled) {
        int bw = b.width();
        int bh = b.height();
        // A disabled button never shows hover, even with the cursor on it.
        boolean hovered = enabled && isInside(mouseX, mouseY, bx, by, bw, bh);
        // 体填色随 hover 变亮
        int body = (hovered ? COL_BTN_BODY_HOVER : COL_BTN_BODY);
        g.fill(bx, by, bx + bw, by + bh, body);
        // 1px 左上白高光 + 右下深灰阴影 = 立体浮起感
        g.fill(bx, by, bx + bw - 1, by + 1, COL_HILIGHT);  // 上：白
        g.fill(bx, by, bx + 1, by + bh - 1, COL_HILIGHT);  // 左：白
        g.fill(bx, by + bh - 1, bx + bw, by + bh, COL_SHADOW);  // 下：深灰
        g.fill(bx + bw - 1, by, bx + bw, by + bh, COL_SHADOW);  // 右：深灰
        // 标签居中。按钮装不下整串时截断加省略号
        Component label = b.label(row, this);
        int maxTextW = Math.max(1, bw - 4);
        if (font.width(label) > maxTextW) {
            // Clipping to maxTextW - 4 leaves room for the ellipsis; a 25px button gives maxTextW
            // 21, so the text is cut at 17px before "…" is added.
            label = Component.literal(font.plainSubstrByWidth(label.getString(), maxTextW - 4) + "…");
        }
        int textW = font.width(label);
        int textX = bx + (bw - textW) / 2;
        // Keeps the label at least 1px inside the left edge; when the text is still wider than the
        // button, the outer max pins it to bx + 1.
        textX = Math.max(bx + 1, Math.min(textX, bx + bw - 1 - textW));
        int color = enabled ? COL_TITLE : COL_TITLE_DISABLED;
        g.drawString(font, label, textX, by + 2, color, false);
    }

    /** 窗口内画「资源槽 + 名 + 数量/速率」一行。 */
    private void drawSlotRow(GuiGraphics g, Font font, ThroughputTerminalScreen<?> screen,
                              @Nullable TerminalRow row) {
        int slotX = x + SLOT_ROW_X;
        int slotY = y + SLOT_ROW_Y;
        int textX = x + SLOT_TEXT_X;
        int textRight = x + WIDTH - 5;  // 右边留 5px 内边距

        // Without a row there is no key to draw, so only the no-history text is shown and the
        // icon, name, amount and rate are skipped.
        if (row == null) {
            g.drawString(font, Component.translatable("gui.ae_monitornet.window.no_history"),
                textX, slotY + 7, COL_TEXT_DIM, false);
            return;
        }
        // 资源图标(仅该类型有渲染器时才画)
        if (AEKeyRendering.get(row.key().getType()) != null) {
            AEKeyRendering.drawInGui(Minecraft.getInstance(), g, slotX + 1, slotY + 4, row.key());
        }
        // 资源名(上行,超宽截断)
        String name = row.key().getDisplayName().getString();
        String clipped = font.plainSubstrByWidth(name, Math.max(0, textRight - textX - 6));
        if (!clipped.equals(name)) clipped = clipped + "…";
        // The name is dimmed when the row has no history, though the amount and rate below are
        // still drawn.
        g.drawString(font, clipped, textX, slotY + 3, row.hasHistory() ? COL_TEXT : COL_TEXT_DIM, false);
        // 数量(右对齐下行)
        String amount = ThroughputTerminalScreen.amountText(row);
        // The amount is right-aligned to end at textRight, on the same baseline as the
        // left-aligned rate.
        g.drawString(font, amount, textRight - font.width(amount), slotY + 13, COL_TEXT, false);
        // 速率(下行)，彩色：正绿 / 负红 / 持平淡灰
        String rate = ThroughputTerminalScreen.rowRateText(row);
        // Only the sign of this product is used, to choose the rate colour; exactly zero falls
        // through to the dim colour.
        double perRoutine = row.ratePerTick() * TerminalSettings.routineTicks(row.routineOrdinal());
        int rateColor = perRoutine > 0 ? COL_POS : perRoutine < 0 ? COL_NEG : COL_TEXT_DIM;
        g.drawString(font, rate, textX, slotY + 13, rateColor, false);
    }

    /** 资源行下方画折线图;无行 / 无历史 / 样本不足时画提示。 */
    private void drawChart(GuiGraphics g, Font font, ThroughputTerminalScreen<?> screen,
                            @Nullable TerminalRow row, int mouseX, int mouseY) {
        int chartX = x + 10;
        int chartY = y + SLOT_ROW_Y + SLOT_ROW_H + 4;  // 资源行下方留 4px 空隙
        // Skips the chart entirely if the constants ever push it past the window's bottom edge;
        // with the current values 41 + 64 = 105 ≤ 112.
        if (chartY + CHART_H > y + HEIGHT) return;

        // 取该行序列;无行 / 无历史 / 样本不足 → 提示。
        ThroughputHistory.Series series = (row == null) ? null : screen.seriesFor(rowIndex);
        // A line needs at least two samples, so a series with zero or one value gets the hint box
        // instead.
        if (row == null || !row.hasHistory() || series == null || series.values().length < 2) {
            drawHint(g, font, chartX, chartY, CHART_W, CHART_H,
                Component.translatable("gui.ae_monitornet.window.no_history"));
            return;
        }
        // The window's seconds value is passed to the chart as the span of its time axis.
        ThroughputHistory.Window win = ThroughputHistory.Window.byOrdinal(row.windowOrdinal());
        // The stored metric goes through displayMetric before both the unit text and the flag, and
        // the flag is true for any metric other than AMOUNT.
        ThroughputHistory.Metric metric =
            ThroughputTerminalMenu.displayMetric(ThroughputHistory.Metric.byOrdinal(row.metricOrdinal()));
        ThroughputChart.draw(g, font, chartX, chartY, CHART_W, CHART_H,
            series, win.seconds, ThroughputTerminalScreen.unitText(row, metric),
            metric != ThroughputHistory.Metric.AMOUNT, screen.hoverContext(mouseX, mouseY));
    }

    /** 无历史/样本不足提示(深底 + 灰字居中)。 */
    private void drawHint(GuiGraphics g, Font font, int hx, int hy, int hw, int hh, Component text) {
        // The first fill, grown by 1px on each side, becomes the border around the dark
        // background.
        g.fill(hx - 1, hy - 1, hx + hw + 1, hy + hh + 1, COL_SHADOW);
        g.fill(hx, hy, hx + hw, hy + hh, COL_HINT_BG);
        g.pose().pushPose();
        // The translate allows a fractional horizontal centre; vertically 64/2 - 4 puts the text
        // top at hy + 28.
        g.pose().translate(hx + (hw - font.width(text)) / 2f, hy + hh / 2 - 4, 0);
        g.drawString(font, text, 0, 0, COL_TEXT_DIM, false);
        g.pose().popPose();
    }

    // 输入分发

    /**
     * 处理左键点击。返回值表示是否被本窗口接收(吞掉事件)。窗口内的点击都被吞掉,
     * 只有点了按钮后窗口已请求关闭时返回 false。
     */
    public boolean mouseClicked(double mx, double my,
                                 ThroughputTerminalScreen<?> screen) {
        // Clicks outside the window return false so other windows or the screen can handle them.
        if (!isMouseOver(mx, my)) return false;

        TerminalRow row = rowOf(screen);

        // "定位"按钮:无落点时只吞掉点击。
        if (isInside(mx, my, x + 4, y + LOCATE_BTN_Y, LOCATE_BTN_W, WIDE_BTN_H)) {
            // The locate area is tested before the title-bar buttons, and without a target the
            // click is still swallowed but does nothing.
            if (hasLocateTarget(row)) locateButton.action().accept(screen, this);
            return true;
        }

        // 标题栏按钮
        WindowButton btn = buttonAt(mx, my, row);
        // For the close button this returns false because requestClose has just set the flag;
        // every other button returns true.
        if (btn != null) {
            btn.action().accept(screen, this);
            // 关闭按钮点后窗口将移除,不再消费该点击
            return !closeRequested;
        }

        // 资源槽以外的地方开始拖动
        if (!isOverSlot(mx, my)) {
            // Clicking the slot consumes the event without starting a drag; anywhere else in the
            // window starts one.
            dragging = true;
            dragX = mx - x;
            dragY = my - y;
        }
        return true;
    }

    /** 拖动中跟随鼠标,clamp 到屏内(至少露出 {@link #DRAG_KEEP_W}×{@link #DRAG_KEEP_H},免拖出屏外找不回)。 */
    public void mouseDragged(double mx, double my, int screenWidth, int screenHeight) {
        if (!dragging) return;
        // The cast truncates the double cursor position toward zero.
        int newX = (int) (mx - dragX);
        int newY = (int) (my - dragY);
        // 左右两侧至少露出 DRAG_KEEP_W;顶部不出屏,底部至少露出 DRAG_KEEP_H
        x = clampTo(newX, -WIDTH + DRAG_KEEP_W, screenWidth - DRAG_KEEP_W);
        // x stays between -156 and screenWidth - 24, and y between 0 and screenHeight - 16; for a
        // 240px-high screen that is 0 to 224.
        y = clampTo(newY, 0, screenHeight - DRAG_KEEP_H);
    }

    /**
     * Clears the drag state unconditionally, so it can be called on every window whatever the
     * cursor position.
     */
    public void mouseReleased() { dragging = false; }

    /** 滚轮在窗口上时由窗口吞掉。true=已消费。 */
    public boolean mouseScrolled(double mx, double my) {
        // Scrolling does nothing in the window; it only reports that the event is consumed when
        // the cursor is over it.
        return isMouseOver(mx, my);
    }

    /** 命中窗口本体。 */
    public boolean isMouseOver(double mx, double my) {
        return isInside(mx, my, x, y, WIDTH, HEIGHT);
    }

    /** 请求关闭窗口；提交到 closeAction,由上层移除窗口对象。 */
    public void requestClose() {
        // The flag is set before the callback so both the owner and mouseClicked see the window as
        // closing.
        closeRequested = true;
        closeAction.accept(this);
    }

    /** 是否已请求关闭。 */
    public boolean isCloseRequested() { return closeRequested; }

    // 提示

    /** 返回鼠标处按钮的提示,未命中按钮时为 null。 */
    @Nullable
    public Component hintAt(double mouseX, double mouseY,
                             ThroughputTerminalScreen<?> screen) {
        TerminalRow row = rowOf(screen);
        // Unlike a click, the locate hint appears only when there is a target, so a disabled
        // locate button shows no hint.
        if (hasLocateTarget(row) && isInside(mouseX, mouseY, x + 4, y + LOCATE_BTN_Y, LOCATE_BTN_W, WIDE_BTN_H)) {
            return locateButton.hint();
        }
        WindowButton btn = buttonAt(mouseX, mouseY, row);
        return btn == null ? null : btn.hint();
    }

    // 内部工具

    private static final Component LOCATE_LABEL = Component.translatable("gui.ae_monitornet.window.btn.locate");

    private static Component metricLabel(@Nullable TerminalRow row) {
        if (row == null) return Component.literal("-");
        // Every metric other than AMOUNT shares the flow label.
        return switch (ThroughputHistory.Metric.byOrdinal(row.metricOrdinal())) {
            case AMOUNT    -> Component.translatable("gui.ae_monitornet.window.btn.metric.storage");
            default        -> Component.translatable("gui.ae_monitornet.window.btn.metric.flow");
        };
    }

    private static Component windowLabel(@Nullable TerminalRow row) {
        return Component.literal(row == null ? "-" : ThroughputHistory.Window.byOrdinal(row.windowOrdinal()).label);
    }

    private static Component unitLabel(@Nullable TerminalRow row) {
        // Only the row's largeUnit flag is read; visibility is decided separately by
        // WindowButton.visible.
        return Component.literal(row == null ? "-" : (row.largeUnit() ? "B" : "mB"));
    }

    @Nullable
    private TerminalRow rowOf(ThroughputTerminalScreen<?> screen) {
        List<TerminalRow> rows = screen.rows();
        // The bounds check covers a row list that has shrunk since the window was opened.
        return (rowIndex >= 0 && rowIndex < rows.size()) ? rows.get(rowIndex) : null;
    }

    /** "定位"能不能给出落点:行存在且有来源。 */
    private static boolean hasLocateTarget(@Nullable TerminalRow row) {
        // A row with an empty source list counts as having no target, the same as a null row.
        return row != null && !row.sources().isEmpty();
    }

    /** 命中资源槽矩形(窗口内 18×18)。 */
    private boolean isOverSlot(double mx, double my) {
        // Only the 18×18 slot counts, not the name and rate text beside it, so dragging by the
        // text still works.
        return isInside(mx, my, x + SLOT_ROW_X, y + SLOT_ROW_Y, SLOT_SIZE, SLOT_SIZE);
    }

    /** 从右向左排按钮，返回第 i 个按钮的左缘 X。 */
    private int buttonX(int i) {
        // Starting at x + 176, each button to the right takes its width plus a 2px gap; for the
        // close button (i=3) this gives x + 164, and for i=0 x + 83.
        int cursor = x + WIDTH - BTN_RIGHT_PAD;  // 最右留 BTN_RIGHT_PAD 边距
        for (int n = buttons.size() - 1; n > i; n--) {
            cursor -= buttons.get(n).width() + BTN_GAP;
        }
        return cursor - buttons.get(i).width();
    }

    /** 标题文字上限参考：第一个(算法)按钮左缘，保证长标题不撞第一枚按钮。 */
    private int firstButtonX() {
        // Gives the same result as buttonX(0) without needing an index; with an empty list it
        // would return x + 176.
        int cursor = x + WIDTH - BTN_RIGHT_PAD;
        for (int n = buttons.size() - 1; n >= 0; n--) {
            cursor -= buttons.get(n).width();
            if (n > 0) cursor -= BTN_GAP;
        }
        return cursor;
    }

    /** 返回鼠标处可见的标题栏按钮;隐藏按钮跳过。 */
    @Nullable
    private WindowButton buttonAt(double mx, double my, @Nullable TerminalRow row) {
        // The first visible button whose box contains the point wins; hidden buttons are skipped
        // so they cannot be clicked.
        for (int i = 0; i < buttons.size(); i++) {
            WindowButton b = buttons.get(i);
            if (!b.visible(row)) continue;
            int bx = buttonX(i);
            if (isInside(mx, my, bx, y + TITLE_BTN_Y, b.width(), b.height())) return b;
        }
        return null;
    }

    private static boolean isInside(double mx, double my, int bx, int by, int bw, int bh) {
        // Ranges are half-open, so a point on the right or bottom edge is outside.
        return mx >= bx && mx < bx + bw && my >= by && my < by + bh;
    }

    private static int clampTo(int value, int min, int max) {
        // Ordering the bounds first keeps the clamp well defined when the screen is smaller than
        // the keep margins and max ends up below min.
        int lo = Math.min(min, max);
        int hi = Math.max(min, max);
        return Math.max(lo, Math.min(hi, value));
    }

    // 按钮描述符

    /** 窗口按钮:提示键、宽度、是否为单位按钮、标签来源与点击动作。
     *  {@code unitOnly} 的按钮只在当前行资源类型可换单位时绘制/可点,命中测试同样考虑此谓词。 */
    private record WindowButton(String langKey, int width,
                                 boolean unitOnly,  // 单位按钮:仅可换单位的资源行可见
                                 LabelSource label,
                                 BiConsumer<ThroughputTerminalScreen<?>, TerminalWindow> action) {
        /**
         * Widths up to CLOSE_BTN_SIZE get the square height and wider buttons get WIDE_BTN_H; both
         * are 12 at present.
         */
        int height() { return width <= CLOSE_BTN_SIZE ? CLOSE_BTN_SIZE : WIDE_BTN_H; }
        Component label(@Nullable TerminalRow row, TerminalWindow win) { return label.text(row, win); }
        boolean visible(@Nullable TerminalRow row) {
            if (!unitOnly) return true;
            // 单位键:仅有单位符号且 amountPerUnit > 1 的类型显示
            if (row == null) return false;
            AEKeyType type = row.key().getType();
            // Both conditions must hold; a type with a unit symbol but amountPerUnit of 1 hides
            // the button.
            return type.getUnitSymbol() != null && type.getAmountPerUnit() > 1;
        }
        /**
         * The hint text comes only from the language key, independent of the row.
         */
        Component hint() {
            return Component.translatable(langKey);
        }
    }

    /**
     * Labels get both the row and the window, though the lambdas in the constructor read only the
     * row.
     */
    @FunctionalInterface
    private interface LabelSource {
        Component text(@Nullable TerminalRow row, TerminalWindow win);
    }
}
