/*
 * Carries four kinds of terminal update in one payload type, chosen by a leading mode byte: a full
 * row list with timing settings, a bare amounts-and-rates refresh, one row's encoded series
 * string, or a timed highlight of a block position. Static factories fill the fields a mode does
 * not use with neutral values (-1 index, empty strings, BlockPos.ZERO, empty arrays). write emits
 * only the current mode's fields, and decode reads them back in the same order and rebuilds
 * through the same factories. Any layout change must therefore be made in write and decode
 * together.
 */
package com.velbenia.monitornet.network;

import appeng.api.stacks.AEKey;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class TerminalRowsPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TerminalRowsPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ae_monitornet", "terminal_rows"));

    /**
     * ofMember pairs the instance write(buf) as encoder with the static decode as decoder.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TerminalRowsPacket> STREAM_CODEC = StreamCodec.ofMember(
            TerminalRowsPacket::write,
            TerminalRowsPacket::decode);

    /**
     * write and decode test only for 0, 2 and 3; every other byte falls through to the values
     * layout.
     */
    public static final byte MODE_FULL = 0;
    public static final byte MODE_VALUES = 1;
    public static final byte MODE_SERIES = 2;
    public static final byte MODE_HIGHLIGHT = 3;

    private final byte mode;
    private final List<TerminalRow> rows;
    /**
     * In full mode these mirror rows element by element, so amounts() and rates() are filled in
     * both full and values packets.
     */
    private final long[] amounts;
    private final double[] rates;
    private final int sampleIntervalTicks;
    private final int chartRefreshIntervalTicks;
    /**
     * Shared by series and highlight modes as the target row index; -1 in the other modes.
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
     * List.copyOf rejects null elements and makes the stored row list immutable.
     */
    public static TerminalRowsPacket full(List<TerminalRow> rows, int sampleIntervalTicks,
            int chartRefreshIntervalTicks) {
        long[] amounts = new long[rows.size()];
        double[] rates = new double[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            amounts[i] = rows.get(i).amount();
            rates[i] = rows.get(i).ratePerTick();
        }

        return new TerminalRowsPacket(MODE_FULL, List.copyOf(rows), amounts, rates,
                sampleIntervalTicks, chartRefreshIntervalTicks,
                -1, "", BlockPos.ZERO, "", 0);
    }

    /**
     * The arrays are stored as given. Both must have the same length, because write sends one
     * count for both.
     */
    public static TerminalRowsPacket values(long[] amounts, double[] rates) {
        return new TerminalRowsPacket(MODE_VALUES, List.of(), amounts, rates, 0, 0, -1, "", BlockPos.ZERO, "", 0);
    }

    /**
     * A null series string becomes empty, because writeUtf needs a non-null value.
     */
    public static TerminalRowsPacket series(int rowIndex, String encodedData) {
        return new TerminalRowsPacket(MODE_SERIES, List.of(), new long[0], new double[0], 0, 0,
                rowIndex,
                encodedData == null ? "" : encodedData,
                BlockPos.ZERO, "", 0);
    }

    /**
     * Only dimension is null-guarded; pos goes to writeBlockPos as passed.
     */
    public static TerminalRowsPacket highlight(int rowIndex, BlockPos pos, String dimension, int ticks) {
        return new TerminalRowsPacket(MODE_HIGHLIGHT, List.of(), new long[0], new double[0], 0, 0,
                rowIndex, "", pos,
                dimension == null ? "" : dimension, ticks);
    }

    @Override
    public CustomPacketPayload.Type<TerminalRowsPacket> type() {
        return TYPE;
    }

    public int sampleIntervalTicks() {
        return sampleIntervalTicks;
    }

    public int chartRefreshIntervalTicks() {
        return chartRefreshIntervalTicks;
    }

    public byte mode() {
        return mode;
    }

    public List<TerminalRow> rows() {
        return rows;
    }

    public long[] amounts() {
        return amounts;
    }

    public double[] rates() {
        return rates;
    }

    public int seriesRowIndex() {
        return seriesRowIndex;
    }

    public String seriesData() {
        return seriesData;
    }

    public BlockPos highlightPos() {
        return highlightPos;
    }

    public String highlightDimension() {
        return highlightDimension;
    }

    public int highlightTicks() {
        return highlightTicks;
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(mode);
        if (mode == MODE_FULL) {
            buf.writeVarInt(sampleIntervalTicks);
            buf.writeVarInt(chartRefreshIntervalTicks);
            buf.writeVarInt(rows.size());
            for (TerminalRow row : rows) {
                AEKey.writeKey(buf, row.key());
                buf.writeVarLong(row.amount());
                buf.writeDouble(row.ratePerTick());
                buf.writeBoolean(row.hasHistory());
                buf.writeBoolean(row.largeUnit());
                // Each ordinal is sent as one byte and read back signed, so only 0 to 127
                // round-trip; for example, 200 decodes as -56.
                buf.writeByte(row.routineOrdinal());
                buf.writeByte(row.windowOrdinal());
                buf.writeByte(row.metricOrdinal());
                buf.writeVarInt(row.sources().size());
                for (TerminalRow.Source source : row.sources()) {
                    buf.writeBlockPos(source.pos());
                    // Dimension names are capped at 128 characters, matching readUtf(128) in
                    // decode.
                    buf.writeUtf(source.dimension(), 128);
                    buf.writeByte(source.routineOrdinal());
                    buf.writeBoolean(source.advanced());
                }
            }
        } else if (mode == MODE_SERIES) {
            buf.writeVarInt(seriesRowIndex);
            // Without an explicit limit, writeUtf and readUtf use the default maximum string
            // length.
            buf.writeUtf(seriesData);
        } else if (mode == MODE_HIGHLIGHT) {
            // Highlight mode reuses seriesRowIndex for its row index.
            buf.writeVarInt(seriesRowIndex);
            buf.writeBlockPos(highlightPos);
            buf.writeUtf(highlightDimension, 128);
            buf.writeVarInt(highlightTicks);
        } else {
            // Only one count is written, and decode uses it for both loops. For three rows the
            // layout is varint 3, three varlongs, then three 8-byte doubles.
            buf.writeVarInt(amounts.length);
            for (long amount : amounts) {
                buf.writeVarLong(amount);
            }

            for (double rate : rates) {
                buf.writeDouble(rate);
            }
        }
    }

    public static TerminalRowsPacket decode(RegistryFriendlyByteBuf buf) {
        byte mode = buf.readByte();
        if (mode == MODE_FULL) {
            int sampleIntervalTicks = buf.readVarInt();
            int chartRefreshIntervalTicks = buf.readVarInt();
            int count = buf.readVarInt();
            List<TerminalRow> rows = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                AEKey key = AEKey.readKey(buf);
                long amount = buf.readVarLong();
                double rate = buf.readDouble();
                boolean hasHistory = buf.readBoolean();
                boolean largeUnit = buf.readBoolean();
                // readByte is signed, so ordinals written above 127 come back negative.
                int rowRoutine = buf.readByte();
                int rowWindow = buf.readByte();
                int rowMetric = buf.readByte();
                int sourceCount = buf.readVarInt();
                List<TerminalRow.Source> sources = new ArrayList<>(sourceCount);
                for (int s = 0; s < sourceCount; s++) {
                    BlockPos pos = buf.readBlockPos();
                    String dimension = buf.readUtf(128);
                    int routine = buf.readByte();
                    boolean advanced = buf.readBoolean();
                    sources.add(new TerminalRow.Source(pos, dimension, routine, advanced));
                }

                // Each row's source list is copied to an immutable list.
                rows.add(new TerminalRow(key, amount, rate, hasHistory, largeUnit,
                        rowRoutine, rowWindow, rowMetric, List.copyOf(sources)));
            }

            // Going through full() rebuilds the amounts and rates arrays from the decoded rows.
            return full(rows, sampleIntervalTicks, chartRefreshIntervalTicks);
        }

        if (mode == MODE_SERIES) {
            int rowIndex = buf.readVarInt();
            String data = buf.readUtf();
            return series(rowIndex, data);
        }

        if (mode == MODE_HIGHLIGHT) {
            int rowIndex = buf.readVarInt();
            BlockPos pos = buf.readBlockPos();
            String dimension = buf.readUtf(128);
            int ticks = buf.readVarInt();
            return highlight(rowIndex, pos, dimension, ticks);
        }

        // Reached for MODE_VALUES and for any unrecognised mode byte.
        int count = buf.readVarInt();
        long[] amounts = new long[count];
        double[] rates = new double[count];
        for (int i = 0; i < count; i++) {
            amounts[i] = buf.readVarLong();
        }

        for (int i = 0; i < count; i++) {
            rates[i] = buf.readDouble();
        }

        return values(amounts, rates);
    }
}
