/*
 * Extends the throughput monitor with four additions: a one-slot config inventory that picks the
 * watched key, a sampled history of the watched amount, a chart window and metric chosen by
 * cycling, and a fluid-unit flag saved in NBT. On each grid tick the base class runs first, and
 * then elapsed ticks are added up while a key is displayed. Once they reach the sampling interval,
 * the current amount is pushed into the history along with the ticks actually elapsed. Changing
 * the config slot re-targets the monitor and empties the history, and chartData encodes the series
 * for the current window and metric.
 */
package com.velbenia.aetm.Parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.util.ConfigInventory;

import com.velbenia.aetm.AetmConfig;
import com.velbenia.aetm.Logic.ThroughputHistory;
import com.velbenia.aetm.menu.AdvancedThroughputMonitorMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AdvancedThroughputMonitorPart extends ThroughputMonitorPart implements IAdvancedThroughputMonitorHost {

    private final ConfigInventory config = ConfigInventory.configTypes(1, this::onConfigChanged);
    private final ThroughputHistory history;
    private int sampleAccumulator;
    private ThroughputHistory.Window chartWindow = ThroughputHistory.Window.M1;
    private ThroughputHistory.Metric chartMetric = ThroughputHistory.Metric.RATE;
    private boolean fluidUnitB;

    public AdvancedThroughputMonitorPart(IPartItem<?> partItem) {
        super(partItem);
        this.history = new ThroughputHistory(capacityFromConfig());
    }

    private static int capacityFromConfig() {
        try {
            return AetmConfig.HISTORY_CAPACITY.get();
        } catch (Exception ignored) {
            // Any exception from reading the capacity setting falls back to a history of 3600
            // samples, so the part can still be built.
            return 3600; // config not available
        }
    }

    @Override
    public ConfigInventory getConfig() {
        return config;
    }

    @Override
    public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLast) {
        TickRateModulation result = super.tickingRequest(node, ticksSinceLast);
        // Ticks only add up while a key is displayed; with no key the accumulator keeps its value
        // and nothing is pushed.
        if (getDisplayed() != null) {
            // The max(1, …) makes every tick count for at least one. With an interval of 20 and
            // ticks arriving 5 at a time, the fourth tick pushes a sample spanning 20 ticks; a
            // single 25-tick gap pushes one spanning 25 ticks, not 20.
            sampleAccumulator += Math.max(1, ticksSinceLast);
            int interval = samplingIntervalFromConfig();
            if (sampleAccumulator >= interval) {
                history.push(getAmount(), sampleAccumulator);
                sampleAccumulator = 0;
            }
        }
        return result;
    }

    @Override
    public ThroughputHistory.Window getChartWindow() {
        return chartWindow;
    }

    @Override
    public void cycleChartWindow() {
        chartWindow = chartWindow.next();
        // The host is flagged for an update so the new window reaches clients.
        getHost().markForUpdate();
    }

    @Override
    public ThroughputHistory.Metric getChartMetric() {
        return chartMetric;
    }

    @Override
    public void cycleChartMetric() {
        chartMetric = chartMetric.next();
        getHost().markForUpdate();
    }

    @Override
    public String chartData() {
        // The part's own routine length and stored fluid-unit flag pick the series, so the encoded
        // chart matches what the menu toggles show.
        return ThroughputHistory.encode(series(chartWindow, chartMetric, getRoutineTicks(), fluidUnitB));
    }

    /**
     * Returns the history series for one window/metric pair. When {@code largeUnit}
     * is set and the displayed key's type defines a unit larger than one, the values
     * are divided down into that unit.
     */
    public ThroughputHistory.Series series(ThroughputHistory.Window window, ThroughputHistory.Metric metric,
                                            int routineTicks, boolean largeUnit) {
        ThroughputHistory.Series series = history.series(window, metric, routineTicks);
        float[] values = series.values();
        AEKey displayed = getDisplayed();
        if (largeUnit && displayed != null && values.length > 0) {
            AEKeyType type = displayed.getType();
            // max(1, …) keeps the divisor at least one even if the key type reports zero or less.
            int perUnit = Math.max(1, type.getAmountPerUnit());
            // Scaling needs both a unit larger than one and a unit symbol. For example, with 1000
            // per unit the factor is 0.001 and 2500 becomes 2.5; a type with one per unit is left
            // as is.
            if (perUnit > 1 && type.getUnitSymbol() != null) {
                float factor = 1.0f / perUnit;
                for (int i = 0; i < values.length; i++) {
                    values[i] *= factor;
                }
            }
        }
        return series;
    }

    @Override
    public boolean onPartActivate(Player player, InteractionHand hand, Vec3 pos) {
        // The menu opens on the server only, but true is returned on both sides so the click
        // counts as handled either way.
        if (!isClientSide()) {
            MenuOpener.open(AdvancedThroughputMonitorMenu.TYPE, player, MenuLocators.forPart(this));
        }
        return true;
    }

    @Override
    public boolean isLocked() {
        // Locking is not supported: this always reports unlocked, and setLocked ignores its
        // argument.
        return false;
    }

    public void setLocked(boolean locked) {
        // This part does not support locking.
    }

    public boolean onPartShiftActivate(Player player, InteractionHand hand, Vec3 pos) {
        // Shift-click opens the GUI too.
        return onPartActivate(player, hand, pos);
    }

    @Override
    public void writeToNBT(CompoundTag data) {
        super.writeToNBT(data);
        // This key must match the one read back in readFromNBT.
        data.m_128379_("fluidUnitB", fluidUnitB);
    }

    @Override
    public void readFromNBT(CompoundTag data) {
        super.readFromNBT(data);
        fluidUnitB = data.m_128471_("fluidUnitB");
        
        // Restore the config slot from the persisted displayed key.
        AEKey displayed = getDisplayed();
        if (displayed != null) {
            // The slot is refilled after the base read so that it matches the persisted key; an
            // amount of 1 is used because the slot only marks which key is watched.
            config.setStack(0, new GenericStack(displayed, 1));
        }
    }

    @Override
    public boolean isFluidUnitB() {
        return fluidUnitB;
    }

    @Override
    public void toggleFluidUnit() {
        // The broadcast cache is invalidated so the next broadcast reflects the new unit, and
        // markForSave keeps the flag across reloads.
        fluidUnitB = !fluidUnitB;
        invalidateBroadcastCache();
        getHost().markForSave();
        getHost().markForUpdate();
    }

    /**
     * The order is: apply the key (null when the slot is empty), re-register watchers for it, and
     * then drop the cached samples and history so readings from the old key never mix with the new
     * one.
     */
    private void onConfigChanged() {
        AEKey key = config.getKey(0);
        setConfiguredItem(key);
        configureWatchers();
        clearSampleCache();
        history.clear();
        getHost().markForUpdate();
    }
}
