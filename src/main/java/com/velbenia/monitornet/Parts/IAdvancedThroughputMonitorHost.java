package com.velbenia.monitornet.Parts;

import appeng.api.stacks.AEKey;
import appeng.util.ConfigInventory;

import com.velbenia.monitornet.Logic.ThroughputHistory;

import org.jetbrains.annotations.Nullable;

/**
 * Capability surface the advanced throughput monitor menu needs from the part.
 */
public interface IAdvancedThroughputMonitorHost {

    /**
     * Null when the part displays nothing.
     */
    @Nullable
    AEKey getDisplayed();

    long getAmount();

    double getLastReportedValue();

    String getLastHumanReadableValue();

    /**
     * Unit label for the current work routine.
     */
    String getWorkRoutineUnit();

    void cycleRoutine();

    /** Current work routine ordinal. */
    int getRoutineOrdinal();

    /** Whether unit B (per amountPerUnit for fluids) is shown. */
    boolean isFluidUnitB();

    /** Toggle unit A/B. */
    void toggleFluidUnit();

    /**
     * One-slot config inventory. Changing it restarts the chart history.
     */
    ConfigInventory getConfig();

    /**
     * Persisted with the part by enum ordinal.
     */
    ThroughputHistory.Window getChartWindow();

    void cycleChartWindow();

    /**
     * Persisted with the part by enum ordinal.
     */
    ThroughputHistory.Metric getChartMetric();

    void cycleChartMetric();

    /** Ticks of the currently selected work routine, for the chart. */
    int getRoutineTicks();

    /** History for the selected chart window and metric (scaled for the current fluid unit setting), encoded for the chart. */
    String chartData();
}
