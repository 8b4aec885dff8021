/*
 * Unit checks of the rules behind monitors and terminals. They cover ThroughputHistory's jump
 * filter, window slicing, block averaging, capacity and text encoding, and ThroughputCache's
 * one-sample-per-tick rule and age cutoff. They also cover TerminalSettings cycling and fallbacks,
 * TerminalSettingsNbt's legacy keys, clamping and per-key overrides, TerminalRowsPacket's stream
 * codec in each mode, and ChartMath's ranges, formats, axes and hit testing. Most tests build
 * their data directly. The cache test alone advances AE2's shared tick counter, and the NBT and
 * packet tests borrow the IRON and WATER keys from TestWorld.
 */
package com.velbenia.monitornet;

import static com.velbenia.monitornet.TestWorld.IRON;
import static com.velbenia.monitornet.TestWorld.WATER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.hooks.ticking.TickHandler;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.TerminalSettingsNbt;
import com.velbenia.monitornet.Logic.ThroughputCache;
import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.Logic.ThroughputHistory.Metric;
import com.velbenia.monitornet.Logic.ThroughputHistory.Window;
import com.velbenia.monitornet.client.gui.ChartMath;
import com.velbenia.monitornet.network.TerminalRow;
import com.velbenia.monitornet.network.TerminalRowsPacket;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest {

    /**
     * Fills a 500-sample history in order. Read back with a routine of 20, a step of 10 between
     * samples shows as a rate of 10, as the first assertions below rely on.
     */
    private static ThroughputHistory history(long... amounts) {
        ThroughputHistory h = new ThroughputHistory(500);
        for (long a : amounts) h.push(a, 20);
        return h;
    }

    @Test
    void historyRejectsAJumpOnceAndAcceptsARepeatedOne() {
        // 10000 leaps far past the typical step of 10 and repeats the last rate; 20000 confirms the new level.
        assertArrayEquals(new float[] {0, 10, 10, 10, 10000},
                history(100, 110, 120, 10_000, 20_000).series(Window.M1, Metric.RATE, 20).values());
        // Leaving zero is always a jump.
        assertArrayEquals(new float[] {0, 0, 5}, history(0, 50, 55).series(Window.M1, Metric.RATE, 20).values());
        // A one-sample blip and the return from it are both held: no spike, and the typical step stays.
        assertArrayEquals(new float[] {0, 10, 10, 10, 10, 10},
                history(1000, 1010, 1020, 0, 1030, 1040).series(Window.M1, Metric.RATE, 20).values());
        // The first measured rate has no measured rate before it, so its acceleration is 0.
        assertArrayEquals(new float[] {0, 0, 10}, history(100, 110, 130).series(Window.M1, Metric.ACCELERATION, 20).values());
        // The rates here are 0, 0 (the jump away from zero is held), 10 and 20. The 10 is the
        // first measured rate, so its acceleration is 0, and only the last step shows 20 - 10 =
        // 10.
        assertArrayEquals(new float[] {0, 0, 0, 10}, history(0, 50, 60, 80).series(Window.M1, Metric.ACCELERATION, 20).values());
        // Rates scale to the routine: +10 per second is +600 per minute.
        assertEquals(600, history(100, 110, 120).series(Window.M1, Metric.RATE, 1200).values()[2]);
    }

    @Test
    void historySlicesTheWindowAndBlockAverages() {
        // Sample i holds amount i, so each expected value below can be read straight off its
        // index.
        long[] amounts = new long[300];
        for (int i = 0; i < amounts.length; i++) amounts[i] = i;
        ThroughputHistory h = history(amounts);
        ThroughputHistory.Series s10 = h.series(Window.S10, Metric.AMOUNT, 20);
        // Eleven points span 10 seconds, so consecutive samples are one second apart, and the last
        // point is the newest sample, 299.
        assertEquals(11, s10.values().length);
        assertEquals(10, s10.spanSeconds());
        assertEquals(299, s10.values()[10]);
        float[] all = h.series(Window.M60, Metric.AMOUNT, 20).values();
        // 300 samples exceed the point cap, so values are averaged over consecutive runs: 0.5 is
        // the mean of 0 and 1, 3 is the mean of 2, 3 and 4, and the value at index 119 is 298, the
        // mean of 297, 298 and 299.
        assertEquals(ThroughputHistory.MAX_POINTS, all.length);
        assertEquals(0.5f, all[0]);
        assertEquals(3f, all[1]);
        assertEquals(298f, all[119]);

        // Capacity 3 keeps only the newest three of the five pushes, oldest first; clear then
        // leaves an empty series rather than zeros.
        ThroughputHistory small = new ThroughputHistory(3);
        for (long a = 1; a <= 5; a++) small.push(a, 20);
        assertArrayEquals(new float[] {3, 4, 5}, small.series(Window.M1, Metric.AMOUNT, 20).values());
        small.clear();
        assertEquals(0, small.series(Window.M1, Metric.AMOUNT, 20).values().length);
    }

    @Test
    void historyEncodingRoundTripsAndToleratesBadInput() {
        String encoded = ThroughputHistory.encode(new ThroughputHistory.Series(new float[] {1.5f, -2f}, 30));
        // The span is written with two decimals, then a semicolon, then each value with three
        // decimals, separated by commas.
        assertEquals("30.00;1.500,-2.000", encoded);
        ThroughputHistory.Series back = ThroughputHistory.decode(encoded);
        assertArrayEquals(new float[] {1.5f, -2f}, back.values());
        assertEquals(30, back.spanSeconds());
        assertEquals(ThroughputHistory.Series.EMPTY, ThroughputHistory.decode(null));
        // Text without a semicolon has no span part and decodes to EMPTY.
        assertEquals(ThroughputHistory.Series.EMPTY, ThroughputHistory.decode("1,2,3"));
        // An unparsable span becomes 0 and an unparsable value becomes 0, while the values that do
        // parse keep their place.
        ThroughputHistory.Series broken = ThroughputHistory.decode("x;1,y");
        assertEquals(0, broken.spanSeconds());
        assertArrayEquals(new float[] {1, 0}, broken.values());
        // An empty value part yields zero values, not a single 0.
        assertEquals(0, ThroughputHistory.decode("5;").values().length);
    }

    @Test
    void cacheTakesOneSamplePerTickAndCutsOffOldSamples() {
        while (TickHandler.instance().getCurrentTick() < 100) TickHandler.instance().tick();
        ThroughputCache cache = new ThroughputCache(10);
        cache.push(7, 0);
        cache.push(0, 60);
        cache.push(10, 90);
        // A second sample at tick 90 is ignored: the averages below use amount 10 at tick 90, not
        // 999.
        cache.push(999, 90);
        cache.push(30, 95);
        cache.push(40, 100);
        // The tick-0 sample falls outside the cutoff at tick 100, leaving ticks 60, 90, 95 and
        // 100.
        assertEquals(4, cache.size());
        // Within one second: (40-30)/5 and (30-10)/5 average to 3; two seconds reach back to tick 60.
        assertEquals(3, cache.averagePerTick(1), 1e-9);
        // The three steps are (40-30)/5 = 2, (30-10)/5 = 4 and (10-0)/30 from tick 60 to 90; their
        // plain mean is taken, not a time-weighted one.
        assertEquals((2 + 4 + 10 / 30.0) / 3, cache.averagePerTick(2), 1e-9);
        // Capacity 2 keeps two of three one-tick-apart samples, so the size limit applies on its
        // own, apart from age.
        ThroughputCache tiny = new ThroughputCache(2);
        for (int t = 1; t <= 3; t++) tiny.push(t, t);
        assertEquals(2, tiny.size());
    }

    @Test
    void terminalSettingsCycleAndFallBack() {
        // Out-of-range ordinals on either side fall back to 20 ticks. Ordinal 3 is 12000 ticks,
        // which is 600 seconds at 20 ticks per second, shown as "10m". An unknown ordinal's unit
        // falls back to "s".
        assertEquals(20, TerminalSettings.routineTicks(-1));
        assertEquals(20, TerminalSettings.routineTicks(4));
        assertEquals(12000, TerminalSettings.routineTicks(3));
        assertEquals("10m", TerminalSettings.routineUnit(3));
        assertEquals("s", TerminalSettings.routineUnit(7));
        // Every field starts at its last value, so each cycle call wraps around: routine 3 to 0,
        // M60 to S10 and ACCELERATION to AMOUNT, then on to RATE. The unit flag flips from false
        // to true.
        TerminalSettings last = new TerminalSettings(Window.M60, Metric.ACCELERATION, false, 3);
        assertEquals(0, last.cycleRoutine().routineOrdinal());
        assertEquals(Window.S10, last.cycleWindow().window());
        assertEquals(Metric.AMOUNT, last.cycleMetric().metric());
        assertEquals(Metric.RATE, last.cycleMetric().cycleMetric().metric());
        assertTrue(last.toggleUnit().largeUnit());
    }

    @Test
    void settingsNbtReadsLegacyKeysClampsStyleAndKeepsOverrides() {
        // Only the legacy aetm keys are present: window 2 reads as M10 and routine 3 is kept. The
        // absent metric and unit default to AMOUNT and false, style 9 clamps to 3, and view 1 is
        // VIEW_CHART.
        CompoundTag legacy = new CompoundTag();
        legacy.putInt("aetmWindow", 2);
        legacy.putInt("aetmRoutine", 3);
        legacy.putInt("aetmStyle", 9);
        legacy.putInt("aetmView", 1);
        assertEquals(new TerminalSettings(Window.M10, Metric.AMOUNT, false, 3), TerminalSettingsNbt.readGlobal(legacy));
        assertEquals(3, TerminalSettingsNbt.readStyle(legacy));
        assertEquals(TerminalSettings.VIEW_CHART, TerminalSettingsNbt.readViewMode(legacy));
        // The legacy entries are still in the tag, yet reading back gives DEFAULT, so what
        // writeGlobal stores wins over them.
        TerminalSettingsNbt.writeGlobal(legacy, TerminalSettings.DEFAULT);
        assertEquals(TerminalSettings.DEFAULT, TerminalSettingsNbt.readGlobal(legacy));
        // A negative style clamps to 0, and a tag with no style gives DEFAULT_STYLE.
        TerminalSettingsNbt.writeStyle(legacy, -4);
        assertEquals(0, TerminalSettingsNbt.readStyle(legacy));
        assertEquals(TerminalSettingsNbt.DEFAULT_STYLE, TerminalSettingsNbt.readStyle(new CompoundTag()));

        TerminalSettings row = new TerminalSettings(Window.S10, Metric.RATE, true, 0);
        CompoundTag tag = new CompoundTag();
        // Overrides map a stack key to its full settings and must come back equal after a write
        // and read.
        TerminalSettingsNbt.writeOverrides(tag, Map.of(IRON, row), RegistryAccess.INSTANCE);
        assertEquals(Map.of(IRON, row), TerminalSettingsNbt.readOverrides(tag, RegistryAccess.INSTANCE));

        // A legacy override list: the water entry has only an out-of-range window 9, which falls
        // back to M1 with the other fields at their defaults. The entry with an empty key tag
        // cannot be read and is dropped.
        CompoundTag old = new CompoundTag();
        ListTag list = new ListTag();
        CompoundTag entry = new CompoundTag();
        entry.put("key", WATER.toTagGeneric(RegistryAccess.INSTANCE));
        entry.putInt("w", 9);
        list.add(entry);
        CompoundTag unknown = new CompoundTag();
        unknown.put("key", new CompoundTag());
        list.add(unknown);
        old.put("aetmOverrides", list);
        assertEquals(Map.of(WATER, new TerminalSettings(Window.M1, Metric.AMOUNT, false, 0)),
                TerminalSettingsNbt.readOverrides(old, RegistryAccess.INSTANCE));
        // Writing an empty map must also remove the legacy list, or the water override above would
        // still be read back.
        TerminalSettingsNbt.writeOverrides(old, Map.of(), RegistryAccess.INSTANCE);
        assertEquals(Map.of(), TerminalSettingsNbt.readOverrides(old, RegistryAccess.INSTANCE));
    }

    /**
     * The packet is encoded and decoded through one buffer, and the buffer must be fully consumed,
     * so the encoder and decoder agree on every byte in every mode.
     */
    private static TerminalRowsPacket roundTrip(TerminalRowsPacket packet) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        TerminalRowsPacket.STREAM_CODEC.encode(buf, packet);
        TerminalRowsPacket back = TerminalRowsPacket.STREAM_CODEC.decode(buf);
        assertEquals(0, buf.readableBytes());
        return back;
    }

    @Test
    void rowPacketsSurviveTheStreamCodecInEveryMode() {
        // The rows cover a negative Y coordinate, a negative rate, a source list and an empty one,
        // so the codec must carry signs and empty lists.
        List<TerminalRow> rows = List.of(
                new TerminalRow(IRON, 5, 0.25, true, false, 1, 2, 1,
                        List.of(new TerminalRow.Source(new BlockPos(1, -2, 3), "minecraft:overworld", 0, true))),
                new TerminalRow(WATER, 9000, -50, false, true, 3, 0, 0, List.of()));
        // Amounts are taken from the rows themselves (5 and 9000), and the third argument comes
        // back as the chart refresh interval.
        TerminalRowsPacket full = roundTrip(TerminalRowsPacket.full(rows, 10, 20));
        assertEquals(rows, full.rows());
        assertArrayEquals(new long[] {5, 9000}, full.amounts());
        assertEquals(20, full.chartRefreshIntervalTicks());
        TerminalRowsPacket values = roundTrip(TerminalRowsPacket.values(new long[] {1L << 40, -3}, new double[] {0.5, -7}));
        assertArrayEquals(new long[] {1L << 40, -3}, values.amounts());
        assertArrayEquals(new double[] {0.5, -7}, values.rates());
        // Null series data comes back as an empty string.
        TerminalRowsPacket series = roundTrip(TerminalRowsPacket.series(4, null));
        assertEquals(4, series.seriesRowIndex());
        assertEquals("", series.seriesData());
        TerminalRowsPacket highlight = roundTrip(TerminalRowsPacket.highlight(2, new BlockPos(7, 8, 9), "minecraft:the_nether", 200));
        assertEquals(2, highlight.seriesRowIndex());
        assertEquals(new BlockPos(7, 8, 9), highlight.highlightPos());
        assertEquals("minecraft:the_nether", highlight.highlightDimension());
        assertEquals(200, highlight.highlightTicks());

        RegistryFriendlyByteBuf unknown = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        // Mode byte 7 is unknown, followed by a values-style body: a count of 1, amount 12 and
        // rate 1.5. The decoder reads it as MODE_VALUES.
        unknown.writeByte(7).writeVarInt(1).writeVarLong(12).writeDouble(1.5);
        TerminalRowsPacket read = TerminalRowsPacket.STREAM_CODEC.decode(unknown);
        assertEquals(TerminalRowsPacket.MODE_VALUES, read.mode());
        assertArrayEquals(new long[] {12}, read.amounts());
    }

    @Test
    void chartMathRangesLabelsAndSamplePositions() {
        // Without the zero flag the range is the data's own min and max. With it, zero is included
        // on whichever side is needed. A flat 4,4 widens by 1 each way, and flat zeros with the
        // flag become 0 to 1.
        assertArrayEquals(new float[] {1, 3}, ChartMath.range(new float[] {1, 3}, false));
        assertArrayEquals(new float[] {0, 3}, ChartMath.range(new float[] {1, 3}, true));
        assertArrayEquals(new float[] {-5, 0}, ChartMath.range(new float[] {-5, -2}, true));
        assertArrayEquals(new float[] {3, 5}, ChartMath.range(new float[] {4, 4}, false));
        assertArrayEquals(new float[] {0, 1}, ChartMath.range(new float[] {0, 0}, true));

        // Below 1000 the value shows one decimal, dropped when whole. 999.96 rounds up across the
        // boundary to "1K" instead of "1000.0", and a tiny negative compact value prints "0" with
        // no minus sign.
        assertEquals("12.5", ChartMath.format(12.5f));
        assertEquals("150", ChartMath.format(150f));
        assertEquals("1.5K", ChartMath.format(1500f));
        assertEquals("1K", ChartMath.format(999.96f));
        assertEquals("-3.2M", ChartMath.formatCompact(-3_200_000));
        assertEquals("0", ChartMath.formatCompact(-0.01));
        assertEquals("45s", ChartMath.formatDuration(45));
        assertEquals("7m30s", ChartMath.formatDuration(450));
        assertEquals("1h", ChartMath.formatDuration(3600));
        assertEquals("-45s", ChartMath.formatRelative(-45));
        assertEquals("-2.5s", ChartMath.formatRelative(-2.5));
        assertEquals("0s", ChartMath.formatRelative(-0.01));
        // Labels run from the top value through the midpoint to the bottom one.
        assertArrayEquals(new String[] {"0.4", "0.2", "0.0"}, ChartMath.axis(0, 0.4f).labels());
        assertArrayEquals(new String[] {"5K", "2.5K", "0"}, ChartMath.axis(0, 5000).labels());

        // Positions left of the area clamp to index 0 and right of it to index 4. With 5 points on
        // 0 to 100 spaced 25 apart, x = 70 is nearest 75, which is index 3.
        assertEquals(0, ChartMath.nearestIndex(-5, 0, 100, 5));
        assertEquals(4, ChartMath.nearestIndex(130, 0, 100, 5));
        assertEquals(3, ChartMath.nearestIndex(70, 0, 100, 5));
        assertEquals(0, ChartMath.pointX(0, 5, 0, 100));
        assertEquals(100, ChartMath.pointX(4, 5, 0, 100));
        // A single point is placed at the right edge, not the left.
        assertEquals(100, ChartMath.pointX(0, 1, 0, 100));
        // With the bounds 10 and 5 crossed, the result is 10.
        assertEquals(10, ChartMath.clamp(50, 10, 5));
    }
}
