package com.velbenia.monitornet.client.gui;

import java.util.Locale;

/**
 * Number, time and axis arithmetic behind {@link ThroughputChart} and the terminal rows: compact
 * value labels, the Y range and its three labels, and the even spread of samples along the X axis.
 */
public final class ChartMath {

    private static final String[] SUFFIXES = {"", "K", "M", "G", "T", "P"};

    private ChartMath() {
    }

    /** Compact label, e.g. 12.5, 150, 1.5K, 25K, -3.2M; under 100 keeps one decimal. */
    public static String format(float value) {
        return formatCompact(value);
    }

    /** Same rule as {@link #format(float)}, for amounts that exceed float precision. */
    public static String formatCompact(double value) {
        double abs = Math.abs(value);
        int tier = 0;
        // Rounding can carry a value to 1000 of its tier (999.96 -> "1000"), so the tier is raised
        // on what would be printed.
        while (tier < SUFFIXES.length - 1 && Math.abs(round(abs)) >= 1000) {
            abs /= 1000;
            tier++;
        }
        String number = abs < 100 ? trim(String.format(Locale.ROOT, "%.1f", abs)) : String.format(Locale.ROOT, "%.0f", abs);
        boolean negative = value < 0 && !"0".equals(number);
        return (negative ? "-" : "") + number + SUFFIXES[tier];
    }

    private static double round(double abs) {
        return abs < 100 ? Math.round(abs * 10) / 10.0 : Math.round(abs);
    }

    private static String trim(String decimal) {
        return decimal.endsWith(".0") ? decimal.substring(0, decimal.length() - 2) : decimal;
    }

    /** Whole seconds as the largest units that are non-zero: 45s, 7m30s, 1h, 2h15m. */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        long h = s / 3600;
        long m = s % 3600 / 60;
        long sec = s % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append('h');
        if (m > 0) sb.append(m).append('m');
        if (sec > 0 || sb.length() == 0) sb.append(sec).append('s');
        return sb.toString();
    }

    /** A time relative to now (negative is the past): "-2.5s" under ten seconds, else "-7m30s"; "0s" for now. */
    public static String formatRelative(double seconds) {
        double abs = Math.abs(seconds);
        if (abs < 0.05) {
            return "0s";
        }
        String sign = seconds < 0 ? "-" : "+";
        if (abs < 10) {
            return sign + trim(String.format(Locale.ROOT, "%.1f", abs)) + "s";
        }
        return sign + formatDuration(Math.round(abs));
    }

    /**
     * Y range {min, max} of the values. A flow chart keeps zero in range so the sign of the flow is
     * always visible; a flat series is padded so the span is never empty.
     */
    public static float[] range(float[] values, boolean flowChart) {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        for (float v : values) {
            if (Float.isFinite(v)) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        if (flowChart) {
            min = Math.min(min, 0);
            max = Math.max(max, 0);
        }
        if (max - min <= 0) {
            float pad = Math.max(1f, Math.abs(max) * 0.1f);
            // A flat flow chart at zero stays anchored at zero instead of centring on it.
            min = flowChart && min == 0 ? 0 : min - pad;
            max = max + pad;
        }
        return new float[] {min, max};
    }

    /** The value axis over [min, max]: labels for top, middle and bottom. */
    public static Axis axis(float min, float max) {
        return new Axis(min, max);
    }

    /**
     * Index of the sample nearest to mouseX when count samples are spread evenly from left to
     * right (the newest at the right edge); clamped to 0..count-1.
     */
    public static int nearestIndex(int mouseX, int left, int right, int count) {
        if (count <= 1 || right <= left) {
            return Math.max(0, count - 1);
        }
        int index = Math.round((float) (mouseX - left) * (count - 1) / (right - left));
        return clamp(index, 0, count - 1);
    }

    /** X of sample index when count samples are spread evenly from left to right; one sample sits at the right edge. */
    public static float pointX(int index, int count, int left, int right) {
        if (count <= 1) {
            return right;
        }
        return left + (float) (right - left) * index / (count - 1);
    }

    /** Clamps value into lo..hi; when lo is above hi the lower bound wins. */
    public static int clamp(int value, int lo, int hi) {
        return Math.max(lo, Math.min(hi, value));
    }

    /**
     * Labels for one Y range. Small spans get as many decimals as their half-step needs (up to
     * three), so the three labels never collapse into the same text; large values use the compact
     * form.
     */
    public record Axis(float min, float max) {

        public String[] labels() {
            return new String[] {label(max), label((min + max) / 2f), label(min)};
        }

        public String label(float value) {
            float halfStep = (max - min) / 2f;
            if (halfStep >= 10 || Math.max(Math.abs(min), Math.abs(max)) >= 1000) {
                return format(value);
            }
            int decimals = halfStep <= 0 ? 0 : clamp((int) Math.ceil(-Math.log10(halfStep)), 0, 3);
            String text = String.format(Locale.ROOT, "%." + decimals + "f", value);
            // "-0" and "-0.00" read as zero.
            return text.matches("-0(\\.0+)?") ? text.substring(1) : text;
        }
    }
}
