/*
 * Server-side AE2 menu for an advanced throughput monitor host. It copies host state into @GuiSync
 * fields, which the menu base sends to the client. On each broadcastChanges, refreshFromHost
 * rebuilds the display strings from the host's displayed key, stored amount and last reported
 * rate. Buttons call the send methods, whose action names reach the host's cycle and toggle
 * methods through the handlers registered in the constructor. A fake config slot holds the filter
 * key.
 */
package com.velbenia.monitornet.menu;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.slot.FakeSlot;

import com.velbenia.monitornet.Parts.IAdvancedThroughputMonitorHost;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class AdvancedThroughputMonitorMenu extends AEBaseMenu {

    /**
     * Built from an IAdvancedThroughputMonitorHost, with a fixed translated title.
     */
    public static final MenuType<AdvancedThroughputMonitorMenu> TYPE = MenuTypeBuilder
            .create(AdvancedThroughputMonitorMenu::new, IAdvancedThroughputMonitorHost.class)
            .withMenuTitle(host -> Component.translatable("item.ae_monitornet.advanced_throughput_monitor"))
            .build("advanced_throughput_monitor");

    /**
     * Each GuiSync id must be unique in this menu; a field is sent to the client when its value
     * changes.
     */
    @GuiSync(1)
    public String displayedItemName = "";
    @GuiSync(2)
    public String amountText = "0";
    @GuiSync(3)
    public String rateText = "";
    @GuiSync(4)
    public String rateUnit = "";
    @GuiSync(5)
    public int routine = 0;
    @GuiSync(6)
    public boolean fluidUnitB = false;
    @GuiSync(7)
    public boolean fluidDisplayed = false;
    @GuiSync(8)
    public String chartData = "";
    @GuiSync(9)
    public String chartWindow = "1m";
    @GuiSync(10)
    public int chartMetric = 1;
    @GuiSync(11)
    public int chartWindowSeconds = 60;
    @GuiSync(12)
    public String valueUnit = "";

    private final IAdvancedThroughputMonitorHost host;

    public AdvancedThroughputMonitorMenu(int id, Inventory playerInventory, IAdvancedThroughputMonitorHost host) {
        super(TYPE, id, playerInventory, host);
        this.host = host;
        createPlayerInventorySlots(playerInventory);
        // 幽灵槽 (Ghost slot): 接收客户端放置的筛选物品/流体
        this.addSlot(new FakeSlot(host.getConfig().createMenuWrapper(), 0), SlotSemantics.CONFIG);
        // These action names must match the strings used by the send methods below.
        registerClientAction("cycleRoutine", () -> host.cycleRoutine());
        registerClientAction("toggleFluidUnit", () -> host.toggleFluidUnit());
        registerClientAction("cycleChartWindow", () -> host.cycleChartWindow());
        registerClientAction("cycleChartMetric", () -> host.cycleChartMetric());
        refreshFromHost();
    }

    @Override
    public void broadcastChanges() {
        // Refreshing first means super sends the values from this tick, not the previous one.
        refreshFromHost();
        super.broadcastChanges();
    }

    private void refreshFromHost() {
        AEKey displayed = host.getDisplayed();
        this.displayedItemName = displayed == null ? "" : displayed.getDisplayName().getString();
        this.fluidUnitB = host.isFluidUnitB();
        this.valueUnit = "";

        if (displayed != null) {
            AEKeyType type = displayed.getType();
            // Clamped to at least 1 so the divisions below can never divide by zero.
            int perUnit = Math.max(1, type.getAmountPerUnit());
            String symbol = type.getUnitSymbol();
            // Only a key type with a unit symbol and more than one amount per unit can switch to
            // the large unit.
            boolean divisible = symbol != null && perUnit > 1;
            boolean useLargeUnit = divisible && this.fluidUnitB;
            this.fluidDisplayed = divisible;
            // With symbol B and 1000 per unit, the unit is "mB" by default and "B" when fluidUnitB
            // is set.
            this.valueUnit = symbol == null ? "" : (useLargeUnit ? symbol : (divisible ? "m" + symbol : symbol));

            long amount = host.getAmount();
            // The absolute value drops the sign, so inflow and outflow of the same size look
            // alike.
            double rate = Math.abs(host.getLastReportedValue());
            String smallSuffix = symbol == null ? "" : (divisible ? "m" + symbol : symbol);

            if (useLargeUnit) {
                // Whole-number division truncates: with 1000 per unit, 2500 shows as "2B" while a
                // rate of 1500 shows as "1.50B".
                amountText = String.format(Locale.ENGLISH, "%,d", amount / perUnit) + symbol;
                rateText = String.format(Locale.ENGLISH, "%,.2f", rate / perUnit) + symbol;
            } else {
                amountText = String.format(Locale.ENGLISH, "%,d", amount) + smallSuffix;
                rateText = String.format(Locale.ENGLISH, "%,d", Math.round(rate)) + smallSuffix;
            }
        } else {
            // With no displayed key, the text falls back to defaults and the large-unit toggle is
            // not offered.
            amountText = "0";
            rateText = "";
            this.fluidDisplayed = false;
        }
        this.rateUnit = host.getWorkRoutineUnit();
        this.routine = host.getRoutineOrdinal();
        this.chartData = host.chartData();
        this.chartWindow = host.getChartWindow().label;
        this.chartWindowSeconds = host.getChartWindow().seconds;
        this.chartMetric = host.getChartMetric().ordinal();
    }

    public IAdvancedThroughputMonitorHost getHost() {
        return this.host;
    }

    /**
     * The send methods run on the client and only name the action; the host changes state when the
     * handler runs.
     */
    public void sendCycleRoutine() {
        sendClientAction("cycleRoutine");
    }

    public void sendToggleFluidUnit() {
        sendClientAction("toggleFluidUnit");
    }

    public void sendCycleChartWindow() {
        sendClientAction("cycleChartWindow");
    }

    public void sendCycleChartMetric() {
        sendClientAction("cycleChartMetric");
    }

}
