/*
 * Builds the server config spec for the throughput monitor and exposes one typed handle per
 * setting. The static block fills every final field when the class loads. The mod constructor
 * registers SPEC as a SERVER config, so the handles report loaded values only after that config is
 * loaded.
 */
package com.velbenia.aetm;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server-side config for AE MonitorNet.
 *
 * Three knobs:
 *
 *   samplingIntervalTicks  -> sampling interval (20 t = 1 s). Smaller = more points / more load.
 *   historyCapacity        -> max samples kept per monitor. Buffer duration
 *                             = capacity x interval.
 *   chartRefreshMultiplier -> terminal chart refresh rate as a multiple of the sampling interval.
 */
public final class AetmConfig {

    static {
        var builder = new ForgeConfigSpec.Builder();
        // All three keys sit in the throughput_monitor section opened here, and the pop below
        // closes it before build.
        builder.comment("AE MonitorNet settings").push("throughput_monitor");

        SAMPLING_INTERVAL_TICKS = builder
                .comment("Sampling interval in ticks (20 ticks = 1 second).",
                         "Smaller = smoother chart but more server load. Range 1..1200.")
                .defineInRange("samplingIntervalTicks", 10, 1, 1200);

        // At the default 10-tick interval, 3600 samples cover 36000 ticks, that is 30 minutes of
        // history.
        HISTORY_CAPACITY = builder
                .comment("Maximum number of samples kept per monitor.",
                         "Longest history = capacity x samplingIntervalTicks.",
                         "e.g. 3600 samples @ 20 ticks = 1 hour. Range 60..7200.")
                .defineInRange("historyCapacity", 3600, 60, 7200);

        // By the formula in the comment, the default 10-tick interval with a multiplier of 0.5
        // gives a redraw every 20 ticks.
        CHART_REFRESH_MULTIPLIER = builder
                .comment("How often the terminal's floating chart windows ask the server for a fresh curve,",
                         "as a multiple of the sampling interval.",
                         "1.0 = same speed as the server sampling interval (samplingIntervalTicks, default);",
                         "Above 1.0 the same curve is re-sent more often than new samples arrive, so it only",
                         "makes the redraw smoother, not the data fresher;",
                         "0.5 = refresh every two sampling periods;",
                         "0.1 = refresh every ten sampling periods (lightest on the network).",
                         "The terminal chart redraw interval = max(1, round(samplingIntervalTicks / this value)) ticks.",
                         "Range 0.1..4.0.")
                .defineInRange("chartRefreshMultiplier", 1.0, 0.1, 4.0);

        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Private so the class only holds static config state.
     */
    private AetmConfig() {
    }

    public static final ForgeConfigSpec SPEC;

    /**
     * Each handle is read with get() and keeps the range given in its defineInRange call.
     */
    public static final ForgeConfigSpec.IntValue SAMPLING_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue HISTORY_CAPACITY;
    public static final ForgeConfigSpec.DoubleValue CHART_REFRESH_MULTIPLIER;
}
