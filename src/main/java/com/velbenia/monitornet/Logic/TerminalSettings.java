/*
 * Immutable record of one terminal view setup, with static lookups that turn a routine ordinal
 * into its tick period and unit label. Each cycle or toggle method returns a new record with
 * exactly one field changed.
 */
package com.velbenia.monitornet.Logic;

/**
 * Persisted terminal state: which slice of history to show, which metric to plot, whether to use
 * large units, and the sampling routine. Immutable; mutations go through the cycle helpers.
 */
public record TerminalSettings(ThroughputHistory.Window window,
                               ThroughputHistory.Metric metric,
                               boolean largeUnit,
                               int routineOrdinal) {

    /**
     * View mode values; TerminalSettingsNbt.readViewMode maps anything other than VIEW_CHART to
     * VIEW_TEXT.
     */
    public static final int VIEW_TEXT = 0;
    public static final int VIEW_CHART = 1;

    /** Routine presets: 1 tick / 1 second / 1 minute / 10 minutes. */
    private static final int[] ROUTINE_TICKS = {1, 20, 1200, 12000};

    public static final TerminalSettings DEFAULT =
            new TerminalSettings(ThroughputHistory.Window.M1, ThroughputHistory.Metric.RATE, false, 1);

    public static int routineTicks(int routineOrdinal) {
        // Out-of-range ordinals fall back to index 1, e.g. 4 or -1 gives 20 ticks, which matches
        // the "s" default of routineUnit.
        return (routineOrdinal < 0 || routineOrdinal >= ROUTINE_TICKS.length)
                ? ROUTINE_TICKS[1] : ROUTINE_TICKS[routineOrdinal];
    }

    public static String routineUnit(int routineOrdinal) {
        return switch (routineOrdinal) {
            case 0 -> "t";
            case 2 -> "m";
            case 3 -> "10m";
            default -> "s";
        };
    }

    public TerminalSettings cycleWindow() {
        return new TerminalSettings(window.next(), metric, largeUnit, routineOrdinal);
    }

    public TerminalSettings cycleMetric() {
        // Only AMOUNT and RATE alternate here; ACCELERATION also goes to AMOUNT, so this method
        // never produces ACCELERATION.
        ThroughputHistory.Metric next = switch (metric) {
            case AMOUNT -> ThroughputHistory.Metric.RATE;
            default -> ThroughputHistory.Metric.AMOUNT;
        };
        return new TerminalSettings(window, next, largeUnit, routineOrdinal);
    }

    public TerminalSettings toggleUnit() {
        return new TerminalSettings(window, metric, !largeUnit, routineOrdinal);
    }

    public TerminalSettings cycleRoutine() {
        // Wraps past the last preset, e.g. 3 becomes 0.
        return new TerminalSettings(window, metric, largeUnit, (routineOrdinal + 1) % ROUTINE_TICKS.length);
    }
}
