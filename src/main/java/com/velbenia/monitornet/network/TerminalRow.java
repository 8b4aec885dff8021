/*
 * Holds one tracked key's data for a full terminal update: amount, per-tick rate, display flags,
 * three ordinal settings, and the block sources that report it.
 */
package com.velbenia.monitornet.network;

import appeng.api.stacks.AEKey;

import java.util.List;

import net.minecraft.core.BlockPos;

public record TerminalRow(
        AEKey key,
        long amount,
        double ratePerTick,
        boolean hasHistory,
        boolean largeUnit,
        int routineOrdinal,
        int windowOrdinal,
        int metricOrdinal,
        List<Source> sources) {

    public record Source(BlockPos pos, String dimension, int routineOrdinal, boolean advanced) {
    }
}
