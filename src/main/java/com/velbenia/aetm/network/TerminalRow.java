package com.velbenia.aetm.network;

import appeng.api.stacks.AEKey;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * One row of the throughput terminal: an {@link AEKey} with its amount and rate, its routine, window
 * and metric settings, and the monitors it is tracked by.
 */
public record TerminalRow(AEKey key, long amount, double ratePerTick, boolean hasHistory,
                          boolean largeUnit,
                          int routineOrdinal, int windowOrdinal, int metricOrdinal,
                          List<TerminalRow.Source> sources) {

    /** One monitor this key is tracked by, with that monitor's own routine. */
    public record Source(BlockPos pos, String dimension, int routineOrdinal, boolean advanced) {}

}
