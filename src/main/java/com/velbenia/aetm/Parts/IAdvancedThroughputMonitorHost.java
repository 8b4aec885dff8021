package com.velbenia.aetm.Parts;

import appeng.api.stacks.AEKey;
import appeng.util.ConfigInventory;

import com.velbenia.aetm.Logic.ThroughputHistory;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by AdvancedThroughputMonitorPart; the cycle and toggle methods change state and mark
 * the host for a client update.
 */
public interface IAdvancedThroughputMonitorHost {

    @Nullable
    AEKey getDisplayed();

    long getAmount();

    double getLastReportedValue();

    String getLastHumanReadableValue();

    String getWorkRoutineUnit();

    void cycleRoutine();

    /**
     * Ordinal of the routine enum, used to index routine lengths.
     */
    int getRoutineOrdinal();
    
    boolean isFluidUnitB();

    void toggleFluidUnit();

    ConfigInventory getConfig();

    /** The time window shown by the throughput history chart. */
    ThroughputHistory.Window getChartWindow();

    /**
     * Advances to the next window.
     */
    void cycleChartWindow();

    ThroughputHistory.Metric getChartMetric();

    void cycleChartMetric();

    /** The routine length in ticks. */
    int getRoutineTicks();

    /** Encoded history for the current window/metric. */
    String chartData();
}
