/*
 * An AE2 screen over AdvancedThroughputMonitorMenu that only reads the menu's synced fields and
 * sends actions back through the menu. init places four flat buttons whose clicks call the menu's
 * send methods. Before each frame, updateBeforeRender rewrites the style's text slots and the
 * button labels from the synced values, so a changed setting appears once the server's values come
 * back. drawBG fills a grey panel, and drawFG decodes the menu's chart data and passes it to
 * ThroughputChart with a unit chosen by the metric.
 */
package com.velbenia.monitornet.client.gui;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 高级吞吐量监控器界面：显示被监控对象的名称、数量、速率，配置幽灵槽（样式放置），
 * 四个按钮（统计周期 / 单位 / 时间窗口 / 统计项）和历史图表。
 */
public class AdvancedThroughputMonitorScreen extends AEBaseScreen<AdvancedThroughputMonitorMenu> {

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 220;
    /**
     * Opaque ARGB grey that fills the whole image area.
     */
    private static final int COL_PANEL = 0xFFC6C6C6;
    // 按钮行与图表位置（界面内坐标）。
    private static final int BTN_Y = 40;
    private static final int BTN_H = 14;
    /**
     * The chart rectangle sits below the button row, which spans y 40 to 54, and starts at y 60.
     */
    private static final int CHART_X = 8;
    private static final int CHART_Y = 60;
    private static final int CHART_W = 160;
    private static final int CHART_H = 64;

    private FlatButton routineButton;
    private FlatButton unitButton;
    private FlatButton windowButton;
    private FlatButton metricButton;

    public AdvancedThroughputMonitorScreen(AdvancedThroughputMonitorMenu menu, Inventory playerInventory,
                                           Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // Set after super so that init centres a 176 by 220 panel when it computes leftPos and
        // topPos.
        this.imageWidth = GUI_WIDTH;
        this.imageHeight = GUI_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Each button only sends its action; the labels follow the synced values in updateBeforeRender.
        this.routineButton = this.addRenderableWidget(new FlatButton(this.leftPos + 8, this.topPos + BTN_Y, 34, BTN_H,
                Component.empty(), b -> this.menu.sendCycleRoutine()));
        this.unitButton = this.addRenderableWidget(new FlatButton(this.leftPos + 46, this.topPos + BTN_Y, 34, BTN_H,
                Component.empty(), b -> this.menu.sendToggleFluidUnit()));
        this.windowButton = this.addRenderableWidget(new FlatButton(this.leftPos + 84, this.topPos + BTN_Y, 34, BTN_H,
                Component.empty(), b -> this.menu.sendCycleChartWindow()));
        // Widths of 34 with 4-pixel gaps from x 8 put the buttons at 8, 46, 84 and 122. The wider
        // metric button ends at 168, the same right edge as the chart (8 + 160).
        this.metricButton = this.addRenderableWidget(new FlatButton(this.leftPos + 122, this.topPos + BTN_Y, 46, BTN_H,
                Component.empty(), b -> this.menu.sendCycleChartMetric()));
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        // An empty name means nothing is displayed. It selects the placeholder title and blanks
        // the rate line, while the amount line is still filled.
        boolean empty = this.menu.displayedItemName.isEmpty();
        this.setTextContent("item_name", empty
                ? Component.translatable("gui.ae_monitornet.monitor.empty")
                : Component.literal(this.menu.displayedItemName));
        this.setTextContent("amount", Component.translatable("gui.ae_monitornet.monitor.amount", this.menu.amountText));
        this.setTextContent("rate", empty ? Component.empty()
                : Component.translatable("gui.ae_monitornet.monitor.rate", this.menu.rateText, this.menu.rateUnit));
        this.routineButton.setMessage(Component.literal("/" + TerminalSettings.routineUnit(this.menu.routine)));
        // 单位按钮只对可换单位的类型（流体）显示。
        this.unitButton.visible = this.menu.fluidDisplayed;
        this.unitButton.setMessage(Component.literal(this.menu.fluidUnitB ? "B" : "mB"));
        this.windowButton.setMessage(Component.literal(this.menu.chartWindow));
        // Only AMOUNT gets the storage label; RATE and ACCELERATION share the flow label.
        this.metricButton.setMessage(Component.translatable(this.menu.chartMetric == ThroughputHistory.Metric.AMOUNT.ordinal()
                ? "gui.ae_monitornet.window.btn.metric.storage"
                : "gui.ae_monitornet.window.btn.metric.flow"));
    }

    @Override
    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
        super.drawBG(guiGraphics, offsetX, offsetY, mouseX, mouseY, partialTicks);
        // Drawn after the base background, so the flat grey covers whatever the base drew within
        // the image.
        guiGraphics.fill(offsetX, offsetY, offsetX + this.imageWidth, offsetY + this.imageHeight, COL_PANEL);
    }

    @Override
    public void drawFG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY) {
        ThroughputHistory.Metric metric = ThroughputHistory.Metric.byOrdinal(this.menu.chartMetric);
        // The mouse is shifted by the offsets into the same panel-relative space as CHART_X and
        // CHART_Y. The screen size and offsets are passed along with it.
        ThroughputChart.draw(guiGraphics, this.font, CHART_X, CHART_Y, CHART_W, CHART_H,
                ThroughputHistory.decode(this.menu.chartData), this.menu.chartWindowSeconds, this.chartUnit(metric),
                metric != ThroughputHistory.Metric.AMOUNT,
                new ThroughputChart.Hover(mouseX - offsetX, mouseY - offsetY, this.width, this.height, offsetX, offsetY));
    }

    /** 图表单位：数量单位，按统计项附加 "/周期" 与 "/s"。 */
    private String chartUnit(ThroughputHistory.Metric metric) {
        // Example: with valueUnit mB and rateUnit s, AMOUNT gives mB, RATE gives mB/s and
        // ACCELERATION gives mB/s/s. The switch has no default, so a new Metric constant stops it
        // compiling until a case is added.
        return switch (metric) {
            case AMOUNT -> this.menu.valueUnit;
            case RATE -> this.menu.valueUnit + "/" + this.menu.rateUnit;
            case ACCELERATION -> this.menu.valueUnit + "/" + this.menu.rateUnit + "/s";
        };
    }
}
