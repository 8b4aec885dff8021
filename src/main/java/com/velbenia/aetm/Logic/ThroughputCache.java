/*
 * Keeps recent (amount, timestamp) samples newest-pushed first, bounded by maxSize. It averages
 * the per-tick slope between neighbouring samples that fall inside a trailing time limit. "Now" is
 * taken from TickHandler's current tick.
 */
package com.velbenia.aetm.Logic;

import appeng.hooks.ticking.TickHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThroughputCache {
    private final int maxSize;
    private final LinkedList<CacheEntry> cache = new LinkedList<>();

    public ThroughputCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Timestamp 0 is ignored, and a timestamp equal to the newest entry's is dropped. Past
     * maxSize, the oldest entry is evicted.
     */
    public void push(long amount, long timestamp) {
        if (timestamp == 0)
            return;  // invalid data

        if (!cache.isEmpty() && cache.getFirst().timestamp == timestamp) {
            return;  // skip duplicate timestamps
        }
        cache.addFirst(new CacheEntry(amount, timestamp));
        if (cache.size() > maxSize) {
            cache.removeLast();
        }
    }

    public void clear() {
        cache.clear();
    }

    public int size() {
        return cache.size();
    }

    // 返回 amount/tick 单位速率。
    public double averagePerTick(int timeLimit_s) {
        long now = TickHandler.instance().getCurrentTick();
        // Seconds times 20 ticks: a 5-second limit at tick 1000 gives 900.
        long tLimit = now - ((long) timeLimit_s * 20);
        long lastAmount = -1;
        long lastTimestamp = -1;
        List<Double> averages = new ArrayList<>();
        for (CacheEntry entry : cache) {
            // Entries run newest-pushed first, so the scan stops at the first one older than the
            // limit.
            if (entry.timestamp < tLimit)
                break;

            if (lastTimestamp != -1) { // we need (at least) 2 elements
                long timestampDelta = lastTimestamp - entry.timestamp;
                long amountDelta = lastAmount - entry.amount;

                // Pairs whose newer timestamp is not larger are skipped.
                if (timestampDelta > 0) {
                    averages.add((double) amountDelta / (double) timestampDelta);
                }
            }
            lastAmount = entry.amount;
            lastTimestamp = entry.timestamp;
        }

        // With fewer than two entries in the window, the result is 0.
        if (averages.isEmpty())
            return 0;
        double sum = 0;
        for (var avg : averages) {
            sum += avg;
        }
        // This is an unweighted mean of the pair slopes. Amounts 140, 100 and 80 at ticks 30, 20
        // and 10 give slopes 4 and 2, so the result is 3.
        return sum / averages.size();
    }

    private record CacheEntry(long amount, long timestamp) {
    }
}
