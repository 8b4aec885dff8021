/*
 * Carries server-to-client terminal updates in one of four modes, each built by a static factory.
 * The factories fill every field and give unused ones placeholders: row index -1, empty strings,
 * BlockPos.f_121853_, zeros and empty arrays. encode writes the mode byte and then only that
 * mode's fields. decode reads them back in the same order and rebuilds the packet through the same
 * factories. Any mode byte other than FULL, SERIES or HIGHLIGHT takes the VALUES branch on both
 * sides.
 */
package com.velbenia.aetm.network;

import appeng.api.stacks.AEKey;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Server → client.
 * <ul>
 *   <li>{@link #MODE_FULL}: full row state.</li>
 *   <li>{@link #MODE_VALUES}: latest amount/rate per row.</li>
 *   <li>{@link #MODE_SERIES}: encoded series data for one row.</li>
 *   <li>{@link #MODE_HIGHLIGHT}: position, dimension and duration of a monitor to highlight.</li>
 * </ul>
 */
public final class TerminalRowsPacket {

    /**
     * The mode value is the first byte on the wire and picks the branch in encode and decode, so
     * all four values must stay distinct and unchanged on both ends.
     */
    public static final byte MODE_FULL = 0;
    public static final byte MODE_VALUES = 1;
    public static final byte MODE_SERIES = 2;
    public static final byte MODE_HIGHLIGHT = 3;

    private final byte mode;
    private final List<TerminalRow> rows;
    /**
     * amounts and rates are parallel arrays indexed by row position. In FULL mode they mirror the
     * rows list.
     */
    private final long[] amounts;
    private final double[] rates;
    private final int sampleIntervalTicks;
    private final int chartRefreshIntervalTicks;
    /**
     * Holds the row index for both SERIES and HIGHLIGHT packets, and -1 for the other modes.
     */
    private final int seriesRowIndex;
    private final String seriesData;
    private final BlockPos highlightPos;
    private final String highlightDimension;
    private final int highlightTicks;

    private TerminalRowsPacket(byte mode, List<TerminalRow> rows, long[] amounts, double[] rates,
            int sampleIntervalTicks, int chartRefreshIntervalTicks,
            int seriesRowIndex, String seriesData,
            BlockPos highlightPos, String highlightDimension, int highlightTicks) {
        this.mode = mode;
        this.rows = rows;
        this.amounts = amounts;
        this.rates = rates;
        this.sampleIntervalTicks = sampleIntervalTicks;
        this.chartRefreshIntervalTicks = chartRefreshIntervalTicks;
        this.seriesRowIndex = seriesRowIndex;
        this.seriesData = seriesData;
        this.highlightPos = highlightPos;
        this.highlightDimension = highlightDimension;
        this.highlightTicks = highlightTicks;
    }

    /**
     * Derives the arrays from the rows. For example, rows with amounts 5 and 9 give amounts {5,
     * 9}. FULL encoding never writes these arrays, and decode rebuilds them by calling this method
     * again. List.copyOf stores an unmodifiable copy and throws on null elements.
     */
    public static TerminalRowsPacket full(List<TerminalRow> rows,
                                          int sampleIntervalTicks, int chartRefreshIntervalTicks) {
        long[] amounts = new long[rows.size()];
        double[] rates = new double[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            amounts[i] = rows.get(i).amount();
            rates[i] = rows.get(i).ratePerTick();
        }
        return new TerminalRowsPacket(MODE_FULL, List.copyOf(rows), amounts, rates, sampleIntervalTicks,
                chartRefreshIntervalTicks, -1, "", BlockPos.f_121853_, "", 0);
    }

    /**
     * The arrays are stored as given. encode writes amounts.length as the count, then every
     * amount, then every rate.
     */
    public static TerminalRowsPacket values(long[] amounts, double[] rates) {
        return new TerminalRowsPacket(MODE_VALUES, List.of(), amounts, rates, 0, 0, -1, "",
                BlockPos.f_121853_, "", 0);
    }

    /**
     * A null series string is stored as "", so encode always has a string to write.
     */
    public static TerminalRowsPacket series(int rowIndex, String encodedData) {
        return new TerminalRowsPacket(MODE_SERIES, List.of(), new long[0], new double[0], 0, 0,
                rowIndex, encodedData == null ? "" : encodedData, BlockPos.f_121853_, "", 0);
    }

    /**
     * Reuses seriesRowIndex for the row index. A null dimension becomes "", which keeps the
     * 128-limited string write valid.
     */
    public static TerminalRowsPacket highlight(int rowIndex, BlockPos pos, String dimension, int ticks) {
        return new TerminalRowsPacket(MODE_HIGHLIGHT, List.of(), new long[0], new double[0], 0, 0,
                rowIndex, "", pos, dimension == null ? "" : dimension, ticks);
    }

    public int sampleIntervalTicks() { return sampleIntervalTicks; }
    public int chartRefreshIntervalTicks() { return chartRefreshIntervalTicks; }
    public byte mode() { return mode; }
    public List<TerminalRow> rows() { return rows; }
    public long[] amounts() { return amounts; }
    public double[] rates() { return rates; }
    public int seriesRowIndex() { return seriesRowIndex; }
    public String seriesData() { return seriesData; }
    public BlockPos highlightPos() { return highlightPos; }
    public String highlightDimension() { return highlightDimension; }
    public int highlightTicks() { return highlightTicks; }

    /**
     * Every field written here must be read in the same order and type by decode, or the reads
     * that follow will shift.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(mode);
        if (mode == MODE_FULL) {
            buf.m_130130_(sampleIntervalTicks);
            buf.m_130130_(chartRefreshIntervalTicks);
            buf.m_130130_(rows.size());
            for (TerminalRow r : rows) {
                AEKey.writeKey(buf, r.key());
                buf.m_130103_(r.amount());
                buf.writeDouble(r.ratePerTick());
                buf.writeBoolean(r.hasHistory());
                buf.writeBoolean(r.largeUnit());
                // Ordinals travel as one byte and are read back with signed readByte, so only
                // values 0 to 127 round-trip unchanged.
                buf.writeByte(r.routineOrdinal());
                buf.writeByte(r.windowOrdinal());
                buf.writeByte(r.metricOrdinal());
                buf.m_130130_(r.sources().size());
                for (TerminalRow.Source s : r.sources()) {
                    buf.m_130064_(s.pos());
                    // The 128 limit must match the m_130136_(128) read in decode.
                    buf.m_130072_(s.dimension(), 128);
                    buf.writeByte(s.routineOrdinal());
                    buf.writeBoolean(s.advanced());
                }
            }
        } else if (mode == MODE_SERIES) {
            buf.m_130130_(seriesRowIndex);
            buf.m_130070_(seriesData);
        } else if (mode == MODE_HIGHLIGHT) {
            buf.m_130130_(seriesRowIndex);
            buf.m_130064_(highlightPos);
            buf.m_130072_(highlightDimension, 128);
            buf.m_130130_(highlightTicks);
        } else {
            // The VALUES layout is one count, then all amounts, then all rates, rather than
            // interleaved pairs.
            buf.m_130130_(amounts.length);
            for (long a : amounts) {
                buf.m_130103_(a);
            }
            for (double r : rates) {
                buf.writeDouble(r);
            }
        }
    }

    /**
     * Reads the mode byte first. Unrecognised values fall into the VALUES branch, just as in
     * encode.
     */
    public static TerminalRowsPacket decode(FriendlyByteBuf buf) {
        byte mode = buf.readByte();
        if (mode == MODE_FULL) {
            int sampleInterval = buf.m_130242_();
            int chartRefreshInterval = buf.m_130242_();
            int n = buf.m_130242_();
            // The list is presized to the row count read from the buffer.
            List<TerminalRow> rows = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                AEKey key = AEKey.readKey(buf);
                long amount = buf.m_130258_();
                double rate = buf.readDouble();
                boolean hasHistory = buf.readBoolean();
                boolean largeUnit = buf.readBoolean();
                int rowRoutine = buf.readByte();
                int rowWindow = buf.readByte();
                int rowMetric = buf.readByte();
                int srcCount = buf.m_130242_();
                List<TerminalRow.Source> sources = new ArrayList<>(srcCount);
                for (int s = 0; s < srcCount; s++) {
                    BlockPos pos = buf.m_130135_();
                    String dimension = buf.m_130136_(128);
                    int routine = buf.readByte();
                    boolean advanced = buf.readBoolean();
                    sources.add(new TerminalRow.Source(pos, dimension, routine, advanced));
                }
                // Each row gets an unmodifiable copy of its sources list.
                rows.add(new TerminalRow(key, amount, rate, hasHistory, largeUnit, rowRoutine, rowWindow,
                        rowMetric, List.copyOf(sources)));
            }
            // Routing through full() recomputes the amounts and rates arrays from the decoded rows
            // and copies the list again.
            return full(rows, sampleInterval, chartRefreshInterval);
        } else if (mode == MODE_SERIES) {
            int idx = buf.m_130242_();
            String encoded = buf.m_130277_();
            return series(idx, encoded);
        } else if (mode == MODE_HIGHLIGHT) {
            int idx = buf.m_130242_();
            BlockPos pos = buf.m_130135_();
            String dimension = buf.m_130136_(128);
            int ticks = buf.m_130242_();
            return highlight(idx, pos, dimension, ticks);
        } else {
            // Reads n amounts and then n rates, mirroring the two separate loops in encode.
            int n = buf.m_130242_();
            long[] amounts = new long[n];
            double[] rates = new double[n];
            for (int i = 0; i < n; i++) {
                amounts[i] = buf.m_130258_();
            }
            for (int i = 0; i < n; i++) {
                rates[i] = buf.readDouble();
            }
            return values(amounts, rates);
        }
    }

}
