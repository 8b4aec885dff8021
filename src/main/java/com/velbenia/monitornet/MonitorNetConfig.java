/*
 * Builds the server-side config spec once in a static initializer. It defines three range-checked
 * values in the throughput_monitor section and exposes the built spec, which the mod constructor
 * registers.
 */
package com.velbenia.monitornet;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * MonitorNet 服务端配置（SERVER 类型）。
 * <p>
 * 目前暴露：
 * <ul>
 *   <li>{@link #SAMPLING_INTERVAL_TICKS} — 通量采样间隔（tick，20 tick = 1 秒）。</li>
 *   <li>{@link #HISTORY_CAPACITY} — 每个监控器保留的样本数，决定最长保留时间。</li>
 *   <li>{@link #CHART_REFRESH_MULTIPLIER} — 终端浮动图表刷新频率相对采样间隔的倍数。</li>
 * </ul>
 */
public final class MonitorNetConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue SAMPLING_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue HISTORY_CAPACITY;
    public static final ModConfigSpec.DoubleValue CHART_REFRESH_MULTIPLIER;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // push opens the throughput_monitor section and the matching pop before build closes it;
        // every value defined in between lives inside that section.
        b.comment("AE MonitorNet settings").push("throughput_monitor");

        SAMPLING_INTERVAL_TICKS = b
                .comment("Sampling interval in ticks (20 ticks = 1 second).",
                        "Smaller = smoother chart but more server load. Range 1..1200.")
                .defineInRange("samplingIntervalTicks", 10, 1, 1200);

        // With the defaults, 3600 samples at 10 ticks cover 36000 ticks, which is 1800 seconds or
        // 30 minutes of history.
        HISTORY_CAPACITY = b
                .comment("Maximum number of samples kept per monitor.",
                        "Longest history = capacity x samplingIntervalTicks.",
                        "e.g. 3600 samples @ 20 ticks = 1 hour. Range 60..7200.")
                .defineInRange("historyCapacity", 3600, 60, 7200);

        // Following the formula in the comment text, the default interval of 10 ticks gives a
        // redraw every 10 ticks at 1.0, every 20 ticks at 0.5 and every 100 ticks at 0.1.
        CHART_REFRESH_MULTIPLIER = b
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

        b.pop();
        SPEC = b.build();
    }

    /**
     * The private constructor prevents instances, since the class only holds static config
     * handles.
     */
    private MonitorNetConfig() {}
}
