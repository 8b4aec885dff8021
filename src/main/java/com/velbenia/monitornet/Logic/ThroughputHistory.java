package com.velbenia.monitornet.Logic;

import java.util.Locale;

/**
 * Throughput history for the throughput chart. This is the <em>long-term</em> trend data that
 * backs the history graph, whereas {@code ThroughputCache} remains the small short-term buffer.
 *
 * <p>Samples may be spaced by a variable routine period, so each sample stores the tick delta of its
 * interval. The series helpers use those deltas for window slicing and scale derivatives to the routine period.
 */
public final class ThroughputHistory {

    /** Maximum number of points in a returned series. */
    public static final int MAX_POINTS = 120;

    /**
     * Trend window requested by the user. The graph shows <em>at most</em> this many seconds of history
     * (and never more than {@link #MAX_POINTS} points).
     */
    public enum Window {
        /**
         * Durations are real seconds and become ticks at 20 per second in series.
         */
        S10("10s", 10),
        M1("1m", 60),
        M10("10m", 600),
        M60("60m", 3600);

        public final String label;
        public final int seconds;

        Window(String label, int seconds) {
            this.label = label;
            this.seconds = seconds;
        }

        public Window next() {
            Window[] all = values();
            return all[(ordinal() + 1) % all.length];
        }

        /**
         * Unknown ordinals fall back to M1, the same window as TerminalSettings.DEFAULT.
         */
        public static Window byOrdinal(int ordinal) {
            Window[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : M1;
        }
    }

    /** What the graph plots. AMOUNT is raw stock; RATE/ACCELERATION are the derivatives. */
    public enum Metric {
        AMOUNT("storage"),
        RATE("flow"),
        ACCELERATION("accel");

        public final String key;

        Metric(String key) {
            this.key = key;
        }

        public Metric next() {
            Metric[] all = values();
            return all[(ordinal() + 1) % all.length];
        }

        /**
         * Unknown ordinals fall back to RATE, the same metric as TerminalSettings.DEFAULT.
         */
        public static Metric byOrdinal(int ordinal) {
            Metric[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : RATE;
        }
    }

    /** Circular buffers; parallel arrays keep each element a primitive (no per-point allocation). */
    private final long[] amounts;
    private final int[] deltas;
    /** Whether a sample's predecessor is directly adjacent (no gap). */
    private final boolean[] continuous;

    /**
     * next is the slot for the next write; count saturates at capacity, and start() derives the
     * oldest slot from both.
     */
    private int count;
    private int next;
    private long lastAmount;
    private boolean hasLast;
    /** Typical amount change per sample, tracked as an EMA. */
    private double typicalStep;
    /** Consecutive rejected samples; used to accept prolonged jumps as the new genuine level. */
    private int rejectStreak;
    /** Level before the last rejected sample, so a return to it is not taken as a new level. */
    private long heldFrom;

    /**
     * A sample leap beyond this many times {@link #typicalStep} is treated as a jump rather than
     * normal consumption; such samples are marked discontinuous so they never distort the curve.
     * A repeated jump commits the new level, so a genuine storage replacement self-heals.
     */
    private static final double JUMP_FACTOR = 20.0;

    public ThroughputHistory(int pointCount) {
        // At least two slots, because a series needs two samples to exist.
        int size = Math.max(2, pointCount);
        amounts = new long[size];
        deltas = new int[size];
        continuous = new boolean[size];
    }

    /**
     * Records one sample together with the elapsed tick delta, used later to calculate the derivative.
     *
     * @param amount     net amount at the end of the interval
     * @param deltaTicks elapsed ticks since the previous sample
     */
    public void push(long amount, int deltaTicks) {
        boolean ok = true;
        if (hasLast) {
            long step = Math.abs(amount - lastAmount);
            // Leaving zero is always a jump, e.g. the first reading after empty storage. The
            // factor test only applies once typicalStep is positive.
            boolean jump = (lastAmount == 0 && amount != 0)
                    || (typicalStep > 0 && step > JUMP_FACTOR * typicalStep);
            if (jump) {
                // A jump directly after a rejected jump is accepted as continuous, and its step
                // becomes the new typical step, unless it returns to the level before the rejected one.
                if (rejectStreak >= 1 && Math.abs(amount - heldFrom) > JUMP_FACTOR * typicalStep) {
                    // It did not fall back to the old level, so accept the new genuine baseline.
                    typicalStep = step;
                    rejectStreak = 0;
                } else if (rejectStreak >= 1) {
                    ok = false; // back from a one-sample blip: the slope out of it is not drawn either
                    rejectStreak = 0;
                } else {
                    ok = false; // first abnormal sample is drawn as a point, not a curve
                    rejectStreak++;
                    heldFrom = lastAmount;
                }
            } else {
                // Keep the normal-step baseline low so an abrupt clear/replacement is always a big multiple.
                typicalStep = typicalStep <= 0 ? step : typicalStep * 0.9 + step * 0.1;
                rejectStreak = 0;
            }
        }
        amounts[next] = amount;
        // Clamped to at least 1 so series never divides by a zero interval.
        deltas[next] = Math.max(1, deltaTicks);
        continuous[next] = ok;
        next = (next + 1) % amounts.length;
        if (count < amounts.length) {
            count++;
        }
        lastAmount = amount;
        hasLast = true;
    }

    /** Discards all recorded samples and the jump-detection state. */
    public void clear() {
        // The arrays are not zeroed; count = 0 alone hides the stale slots.
        count = 0;
        next = 0;
        lastAmount = 0;
        typicalStep = 0;
        rejectStreak = 0;
        hasLast = false;
    }

    public int size() {
        return count;
    }

    /**
     * @param values     plotted values, oldest -> newest (per routine period for the derivative metrics)
     * @param spanSeconds total real seconds of data actually covered by {@code values}
     */
    public record Series(float[] values, double spanSeconds) {
        public static final Series EMPTY = new Series(new float[0], 0);
    }

    /**
     * Builds the displayed series for the requested {@code window}/{@code metric}. The window defines the
     * duration shown; the available samples are then downsampled (block-averaged) to {@link #MAX_POINTS}.
     *
     * <p>{@code Metric.AMOUNT} returns raw stock units; {@code RATE} returns the amount per routine period:
     * RATE = dA/dt_seconds × (routineTicks / 20), ACCELERATION = Δrate/dt_seconds.
     */
    public Series series(Window window, Metric metric, int routineTicks) {
        int n = count;
        if (n < 2) {
            return Series.EMPTY;
        }
        float[] all = new float[n];
        // Converts per-second rates to per-routine rates. E.g. +40 over 20 ticks is 40/s; with a
        // 1200-tick routine the scale is 60, giving 2400.
        double scale = Math.max(1, routineTicks) / 20.0;
        float lastRate = 0;
        float lastAccel = 0;
        // Whether lastRate was measured, not the oldest sample's stand-in 0.
        boolean measured = false;
        for (int i = 0; i < n; i++) {
            if (metric == Metric.AMOUNT) {
                all[i] = amountAt(i);
                continue;
            }
            float rate;
            // The oldest sample and samples after a jump repeat the previous rate and
            // acceleration, so a jump never spikes the curve. The oldest sample yields 0, and so
            // does the acceleration of the first measured rate.
            if (i == 0 || !continuousAt(i)) {
                rate = lastRate;
            } else {
                double seconds = deltaAt(i) / 20.0;
                rate = (float) ((amountAt(i) - amountAt(i - 1)) / seconds * scale);
            }
            float accel;
            if (!measured || !continuousAt(i)) {
                accel = lastAccel;
            } else {
                double seconds = deltaAt(i) / 20.0;
                // Acceleration is the change in the already scaled rate per real second.
                accel = (rate - lastRate) / (float) seconds;
            }
            all[i] = metric == Metric.RATE ? rate : accel;
            lastRate = rate;
            lastAccel = accel;
            measured |= i > 0 && continuousAt(i);
        }

        // Walk back from the newest sample until the window's real duration is covered.
        long windowTicks = (long) window.seconds * 20L;
        long acc = 0;
        int from = 0;
        // deltaAt(i) is the interval ending at sample i, so including it pulls in sample i-1. E.g.
        // a 10 s window (200 ticks) with 20-tick deltas spans 11 samples. A shorter history stops
        // at 0 with acc below the window.
        for (int i = n - 1; i >= 1; i--) {
            acc += deltaAt(i);
            from = i - 1;
            if (acc >= windowTicks) {
                break;
            }
        }
        int span = n - from;
        if (span < 2) {
            return Series.EMPTY;
        }
        // Reports the seconds actually covered, which can be less than the window.
        double coveredSeconds = acc / 20.0;

        // Block-averages into at most 120 points; e.g. a span of 300 splits into blocks of 2 or 3
        // samples.
        int points = Math.min(MAX_POINTS, span);
        float[] out = new float[points];
        for (int p = 0; p < points; p++) {
            int b0 = from + (int) ((long) p * span / points);
            int b1 = from + (int) ((long) (p + 1) * span / points);
            if (b1 <= b0) {
                b1 = Math.min(n, b0 + 1);
            }
            double sum = 0;
            int cnt = 0;
            for (int i = b0; i < b1 && i < n; i++) {
                sum += all[i];
                cnt++;
            }
            out[p] = cnt == 0 ? 0 : (float) (sum / cnt);
        }
        return new Series(out, coveredSeconds);
    }

    /** {@code i}-th sample, 0 = oldest -> count-1 = newest, on the underlying raw circular buffers. */
    private long amountAt(int i) {
        return amounts[(start() + i) % amounts.length];
    }

    private int deltaAt(int i) {
        return deltas[(start() + i) % deltas.length];
    }

    private boolean continuousAt(int i) {
        return continuous[(start() + i) % continuous.length];
    }

    private int start() {
        // Oldest slot, e.g. capacity 5, next 2, count 5 gives slot 2. Adding the length keeps the
        // modulo non-negative.
        return (next - count + amounts.length) % amounts.length;
    }

    /** Compact single-value encoding for network sync: {@code coveredSeconds;v0,v1,...}. */
    public static String encode(Series series) {
        float[] values = series.values();
        StringBuilder sb = new StringBuilder(values.length * 8 + 12);
        // Locale.ROOT keeps '.' as the decimal mark so ',' stays free as a separator. %.4g keeps 4
        // significant digits, e.g. 123456 becomes 1.235e+05.
        sb.append(String.format(Locale.ROOT, "%.4g", series.spanSeconds())).append(';');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format(Locale.ROOT, "%.4g", values[i]));
        }
        return sb.toString();
    }

    /** Decodes {@link #encode(Series)}. Returns {@link Series#EMPTY} for null/empty input. */
    public static Series decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return Series.EMPTY;
        }
        // Without ';' the input decodes as EMPTY. An unparsable span becomes 0, and unparsable
        // values become 0 without changing the array length.
        int sep = encoded.indexOf(';');
        if (sep < 0) {
            return Series.EMPTY;
        }
        double span;
        try {
            span = Double.parseDouble(encoded.substring(0, sep));
        } catch (NumberFormatException ignored) {
            span = 0;
        }
        String rest = encoded.substring(sep + 1);
        if (rest.isEmpty()) {
            return new Series(new float[0], span);
        }
        String[] parts = rest.split(",");
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                result[i] = Float.parseFloat(parts[i]);
            } catch (NumberFormatException ignored) {
                result[i] = 0;
            }
        }
        return new Series(result, span);
    }
}
