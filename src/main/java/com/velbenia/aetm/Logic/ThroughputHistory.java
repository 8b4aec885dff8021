package com.velbenia.aetm.Logic;

import java.util.Locale;

/**
 * Ring buffer of storage amount samples ({@link #push}), each with its tick delta since the previous one.
 *
 * <p>A sample is marked discontinuous when it is a held jump (see {@link #JUMP_FACTOR}); Rate/Accel hold the
 * previous value for such a sample instead of computing a slope into it.</p>
 */
public final class ThroughputHistory {

    /** Cap on points in a returned series. */
    public static final int MAX_POINTS = 120;

    /**
     * A sample whose amount differs from the previous one by more than this multiple of the typical recent
     * step (or a step from 0 to nonzero) is treated as a <i>jump</i>. The first such sample is marked
     * discontinuous; a jump confirmed by a second consecutive sample is accepted as the new baseline,
     * re-anchoring the typical step.
     */
    private static final double JUMP_FACTOR = 20.0;

    /** Trailing time span of the history shown in a series. */
    public enum Window {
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

        /** Cycle to the next window (loops). */
        public Window next() {
            var vs = values();
            return vs[(ordinal() + 1) % vs.length];
        }

        public static Window byOrdinal(int ordinal) {
            var vs = values();
            return (ordinal >= 0 && ordinal < vs.length) ? vs[ordinal] : M1;
        }
    }

    /** What the chart plots over time: the storage level, its flow (rate), or its acceleration. */
    public enum Metric {
        AMOUNT("storage"),
        RATE("flow"),
        ACCELERATION("accel");

        public final String key;

        Metric(String key) {
            this.key = key;
        }

        /** Cycle to the next metric (loops). */
        public Metric next() {
            var vs = values();
            return vs[(ordinal() + 1) % vs.length];
        }

        public static Metric byOrdinal(int ordinal) {
            var vs = values();
            return (ordinal >= 0 && ordinal < vs.length) ? vs[ordinal] : RATE;
        }
    }

    private final long[] amounts;  // ring buffer of raw key amounts, oldest..newest by `count`
    private final int[] deltas;    // parallel per-sample tick deltas
    private final boolean[] continuous; // parallel: false = no trustworthy slope into this sample (discontinuity)
    private int count;
    private int next;

    // jump detection state (JUMP_FACTOR)
    private long lastAmount;
    private double typicalStep;
    private int rejectStreak;       // consecutive jump samples; a second one in a row is accepted as a real change
    private long heldFrom;          // level before the held jump; a second jump back to it is no new level
    private boolean hasLast;

    public ThroughputHistory(int capacity) {
        // At least two slots, since a series needs two samples to produce anything.
        capacity = Math.max(2, capacity);
        this.amounts = new long[capacity];
        this.deltas = new int[capacity];
        this.continuous = new boolean[capacity];
    }

    /** Record one raw amount sample, measured {@code deltaTicks} (clamped to ≥1) since the previous one; evictions are by count. */
    public void push(long amount, int deltaTicks) {
        // Jump detection against a running typical step (JUMP_FACTOR): the first out-of-band
        // sample is marked discontinuous, the second is accepted as the new baseline.
        boolean keep = true;
        // The first sample after construction or clear() has nothing to compare against and is
        // always kept as continuous.
        if (hasLast) {
            long step = Math.abs(amount - lastAmount);
            // a step from 0 to nonzero, or a step far above the typical step, counts as a jump
            boolean isJump = (lastAmount == 0 && amount != 0)
                    || (typicalStep > 0 && step > typicalStep * JUMP_FACTOR);
            if (isJump) {
                // a single out-of-band sample is held once;
                // a second consecutive one is accepted as the new baseline, re-anchoring the typical step,
                // unless it returns to the level before the held one
                if (rejectStreak >= 1 && Math.abs(amount - heldFrom) > typicalStep * JUMP_FACTOR) {
                    // Second jump in a row: its step becomes the new typical step and the sample
                    // is kept as continuous.
                    typicalStep = step;
                    rejectStreak = 0;
                } else if (rejectStreak >= 1) {
                    // Back from a one-sample blip: the slope out of it is suppressed too.
                    rejectStreak = 0;
                    keep = false;
                } else {
                    rejectStreak++;
                    heldFrom = lastAmount;
                    // The held sample is still stored; only the slope into it is suppressed in
                    // series().
                    keep = false;
                }
            } else {
                // Moving average that weights the new step by 0.1: typical 10 and step 20 give 11.
                // With a typical step of 10, any step above 200 is a jump.
                typicalStep = typicalStep <= 0 ? step : typicalStep * 0.9 + step * 0.1;
                rejectStreak = 0;
            }
        }
        amounts[next] = amount;
        deltas[next] = Math.max(1, deltaTicks);
        // a held jump sample is marked so the slope into it holds the previous value
        continuous[next] = keep;
        // When the buffer is full, the next write overwrites the oldest slot and count stops at
        // capacity.
        next = (next + 1) % amounts.length;
        if (count < amounts.length) count++;
        lastAmount = amount;
        hasLast = true;
    }

    public void clear() {
        // The arrays are not zeroed; setting count to 0 makes the old slots unreachable.
        count = 0;
        next = 0;
        lastAmount = 0;
        hasLast = false;
        typicalStep = 0;
        rejectStreak = 0;
    }

    public int size() {
        return count;
    }

    /**
     * A normalized series: {@link #values} has at most {@link #MAX_POINTS} bucket-averaged points covering
     * the trailing window; {@link #spanSeconds} is the time actually covered by the kept history, which may
     * be less than the requested window.
     */
    public record Series(float[] values, double spanSeconds) {
        public static final Series EMPTY = new Series(new float[0], 0);
    }

    /**
     * Rate is the amount change per second times the routine interval in seconds, so it reads per
     * routine. A change of 100 over 20 ticks with a 1200-tick routine gives 100 / 1.0 * 60 = 6000.
     * Accel divides the rate change by the sample's seconds and is not rescaled.
     */
    public Series series(Window window, Metric metric, int routineTicks) {
        int n = count;
        if (n < 2) return Series.EMPTY;
        float[] all = new float[n];
        double step = Math.max(1, routineTicks) / 20.0;

        float prevRate = 0f;
        float prevAccel = 0f;
        boolean measured = false; // prevRate was measured, not index 0's stand-in 0
        for (int i = 0; i < n; i++) {
            if (metric == Metric.AMOUNT) {
                all[i] = amountAt(i);
            } else {
                float rate;
                // Index 0 has no predecessor, so rate and accel both start at 0; the first measured
                // rate has no measured predecessor, so its accel stays 0 too.
                if (i == 0 || !continuousAt(i)) {
                    rate = prevRate; // no trustworthy slope into this sample (discontinuity): hold the last value instead of a spike
                } else {
                    double s = deltaAt(i) / 20.0;
                    rate = (float) ((amountAt(i) - amountAt(i - 1)) / s * step);
                }
                float accel;
                if (!measured || !continuousAt(i)) accel = prevAccel;
                else {
                    double s = deltaAt(i) / 20.0;
                    accel = (rate - prevRate) / (float) s;
                }
                all[i] = (metric == Metric.RATE) ? rate : accel;
                prevRate = rate;
                prevAccel = accel;
                measured |= i > 0 && continuousAt(i);
            }
        }

        // pick the oldest raw index still inside the trailing window, measured by accumulated ticks
        long windowTicks = window.seconds * 20L;
        long acc = 0;
        int from = 0;
        // Walks from newest to oldest, summing deltas; from stops one index before the sample that
        // reaches the window. With deltas of 20 and a 10 s window it stops after 10 deltas and
        // keeps 11 samples. If the window is never reached, from is 0 and the whole history is
        // used.
        for (int i = n - 1; i >= 1; i--) {
            acc += deltaAt(i);
            from = i - 1;
            if (acc >= windowTicks) break;
        }

        int span = n - from;
        if (span < 2) return Series.EMPTY;
        double coveredSeconds = acc / 20.0; // actual history span covered

        // Buckets split the span evenly: a span of 300 over 120 points gives buckets of 2 or 3
        // samples, and a span of at most 120 gives one sample per point.
        int points = Math.min(MAX_POINTS, span);
        float[] out = new float[points];
        for (int p = 0; p < points; p++) {
            int b0 = from + (int) ((long) p * span / points);
            int b1 = from + (int) ((long) (p + 1) * span / points);
            if (b1 <= b0) b1 = Math.min(n, b0 + 1);
            double sum = 0;
            int cnt = 0;
            for (int i = b0; i < b1 && i < n; i++) {
                sum += all[i];
                cnt++;
            }
            out[p] = (cnt == 0) ? 0f : (float) (sum / cnt);
        }
        return new Series(out, coveredSeconds);
    }

    private long amountAt(int i) {
        return amounts[(start() + i) % amounts.length];
    }

    private int deltaAt(int i) {
        return deltas[(start() + i) % deltas.length];
    }

    private boolean continuousAt(int i) {
        return continuous[(start() + i) % continuous.length];
    }

    /**
     * Raw index of the oldest sample. Capacity 5, next 2 and count 5 give 2; count 3 with next 3
     * gives 0.
     */
    private int start() {
        return (next - count + amounts.length) % amounts.length;
    }

    // ---- Text wire codec ----
    //
    // Format: "span;v0,v1,..." with every number written as %.4g (Locale.ROOT); an empty series encodes
    // as "span;". A payload without the ';' separator decodes to Series.EMPTY; an unparseable span or
    // value decodes to 0.
    public static String encode(Series series) {
        // %.4g keeps four significant digits, so 123456 is sent as 1.235e+05 and decodes to
        // 123500.
        float[] v = series.values();
        StringBuilder sb = new StringBuilder(v.length * 8 + 12);
        sb.append(String.format(java.util.Locale.ROOT, "%.4g", series.spanSeconds())).append(';');
        for (int i = 0; i < v.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(String.format(java.util.Locale.ROOT, "%.4g", v[i]));
        }
        return sb.toString();
    }

    public static Series decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) return Series.EMPTY;
        int sep = encoded.indexOf(';');
        if (sep < 0) return Series.EMPTY; // no span separator → malformed
        double span;
        try {
            span = Double.parseDouble(encoded.substring(0, sep));
        } catch (NumberFormatException e) {
            span = 0; // bad span → 0, keep the values
        }
        String valsStr = encoded.substring(sep + 1);
        if (valsStr.isEmpty()) return new Series(new float[0], span);
        String[] parts = valsStr.split(",");
        float[] out = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                out[i] = Float.parseFloat(parts[i]);
            } catch (NumberFormatException e) {
                out[i] = 0; // corrupt element → 0, keep the rest
            }
        }
        return new Series(out, span);
    }
}
