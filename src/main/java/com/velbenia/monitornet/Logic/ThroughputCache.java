package com.velbenia.monitornet.Logic;

import appeng.hooks.ticking.TickHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Short-term throughput buffer of (amount, tick) samples, newest first.
 * Only the average per-tick change over a time window is used.
 */
public class ThroughputCache {

    private final int maxSize;
    private final LinkedList<CacheEntry> cache = new LinkedList<>();

    public ThroughputCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Tick 0 is never recorded. A second push in the same tick is ignored, so the first sample of
     * a tick wins. Past maxSize the oldest sample is dropped.
     */
    public void push(long amount, long timestamp) {
        if (timestamp == 0) return;
        if (!cache.isEmpty() && cache.getFirst().timestamp == timestamp) return;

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

    /**
     * Returns the average change per tick over the given window. Positive means accumulating,
     * negative means depleting. Returns 0 if there is no valid sample.
     */
    public double averagePerTick(int timeLimit_s) {
        long now = TickHandler.instance().getCurrentTick();
        // Window is in seconds at 20 ticks each, e.g. 5 s at tick 1000 keeps samples from tick 900
        // on.
        long tLimit = now - timeLimit_s * 20L;

        long lastAmount = -1;
        long lastTimestamp = -1;
        List<Double> averages = new ArrayList<>();

        // cache 是从新到旧的，遇到超出时间限制的数据直接终止，从而无需每次清理 Cache
        for (CacheEntry entry : cache) {
            if (entry.timestamp < tLimit) break;
            if (lastTimestamp != -1) {
                // Each pair gives the rate of one interval, newer minus older. Rates are averaged
                // unweighted, e.g. 10/tick over 1 tick and 2/tick over 50 ticks average to 6.
                long timestampDelta = lastTimestamp - entry.timestamp;
                long amountDelta = lastAmount - entry.amount;
                if (timestampDelta > 0) {
                    averages.add((double) amountDelta / timestampDelta);
                }
            }
            lastAmount = entry.amount;
            lastTimestamp = entry.timestamp;
        }

        // Fewer than two samples inside the window give 0.
        if (averages.isEmpty()) return 0;
        double sum = 0;
        for (double avg : averages) sum += avg;
        return sum / averages.size();
    }

    private record CacheEntry(long amount, long timestamp) {
    }
}
