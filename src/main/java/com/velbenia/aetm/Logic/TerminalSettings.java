package com.velbenia.aetm.Logic;

/**
 * Shared manual-configuration state for the terminal UI, as an immutable value type.
 *
 * <ul>
 *   <li>{@link #routineOrdinal} (0=T,1=S,2=M,3=10M): how often a history point is sampled.</li>
 *   <li>{@link #window}: the trailing time window of the shown history.</li>
 * </ul>
 */
public record TerminalSettings(
        ThroughputHistory.Window window,
        ThroughputHistory.Metric metric,
        boolean largeUnit,
        int routineOrdinal) {

    public static final int VIEW_TEXT = 0;
    public static final int VIEW_CHART = 1;

    /** Sample interval in server ticks for each routine ordinal: T / S / M / 10M. */
    private static final int[] ROUTINE_TICKS = {1, 20, 1200, 12000};

    public static final TerminalSettings DEFAULT = new TerminalSettings(
            ThroughputHistory.Window.M1, ThroughputHistory.Metric.RATE, false,
            1); // S

    /**
     * Out-of-range ordinals fall back to the S interval, so 4 or -1 gives 20 ticks.
     */
    public static int routineTicks(int routineOrdinal) {
        return (routineOrdinal >= 0 && routineOrdinal < ROUTINE_TICKS.length)
                ? ROUTINE_TICKS[routineOrdinal] : ROUTINE_TICKS[1];
    }

    /**
     * Unknown ordinals are labelled "s", matching the routineTicks fallback.
     */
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

    /**
     * Toggles only between AMOUNT and RATE; ACCELERATION maps to AMOUNT, so unlike Metric.next
     * this cycle never yields ACCELERATION.
     */
    public TerminalSettings cycleMetric() {
        ThroughputHistory.Metric next = switch (metric) {
            case AMOUNT -> ThroughputHistory.Metric.RATE;
            default     -> ThroughputHistory.Metric.AMOUNT;
        };
        return new TerminalSettings(window, next, largeUnit, routineOrdinal);
    }

    public TerminalSettings toggleUnit() {
        return new TerminalSettings(window, metric, !largeUnit, routineOrdinal);
    }

    public TerminalSettings cycleRoutine() {
        // Wraps after the last routine, so 3 gives 0.
        return new TerminalSettings(window, metric, largeUnit, (routineOrdinal + 1) % ROUTINE_TICKS.length);
    }
}
