package com.velbenia.monitornet.Parts;

import appeng.core.AELog;
import appeng.parts.reporting.AbstractMonitorPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.neoforged.fml.ModList;

/**
 * Access to throughput-monitor parts: this mod's own {@link ThroughputMonitorPart} and
 * those of provider addons, the latter read over {@link AbstractMonitorPart}'s public
 * API and reflection so no addon needs to be compiled against.
 */
public final class MonitorRefs {
    private MonitorRefs() {}

    /** Mod ids of addons whose throughput monitors are adopted. */
    public static final String[] PROVIDER_MODIDS = {
            "advanced_ae",
            "aebackports",
            "aaemonitor",
    };

    /**
     * True when a provider whose monitors we adopt is installed.
     */
    public static boolean isProviderLoaded() {
        // True as soon as any single provider mod is loaded.
        for (String modid : PROVIDER_MODIDS) {
            if (ModList.get().isLoaded(modid)) {
                return true;
            }
        }
        return false;
    }

    /** Ticks per work routine, indexed by routine ordinal. */
    static final int[] ROUTINE_TICKS = {1, 20, 1200, 12000};

    /** Resolved lazily, once; stays empty when no provider is loaded. */
    @Nullable
    private static List<Class<?>> providerPartClasses;
    private static boolean providerPartClassesResolved;

    /**
     * Returns the throughput-monitor part classes of every installed provider, resolved once;
     * empty when none is installed.
     */
    private static synchronized List<Class<?>> providerPartClasses() {
        if (!providerPartClassesResolved) {
            // The flag is set before resolving, so resolution runs at most once. Classes that fail
            // to load are not retried.
            providerPartClassesResolved = true;
            if (isProviderLoaded()) {
                providerPartClasses = AaeMonitorRef.resolvePartClasses();
                // A provider mod is installed but no part class resolved: say so once.
                if (providerPartClasses.isEmpty()) {
                    AELog.warn("AE MonitorNet: an addon providing a throughput monitor ({}) is loaded but its "
                            + "throughput monitor part could not be resolved; its monitors will not show up in the "
                            + "terminal", String.join(" / ", PROVIDER_MODIDS));
                }
            } else {
                providerPartClasses = List.of();
            }
        }
        // The method is synchronized, so no caller sees the flag set before the list is assigned.
        return providerPartClasses == null ? Collections.emptyList() : providerPartClasses;
    }

    /**
     * The resolved provider part classes, as a copy so callers can't mutate the cached list.
     */
    static List<Class<?>> resolvedProviderClasses() {
        return new ArrayList<>(providerPartClasses());
    }

    /**
     * Monitor refs of own and provider parts, keyed weakly by part instance so each part keeps a
     * stable ref.
     */
    private static final Map<Object, IMonitorRef> CACHE = new WeakHashMap<>();

    /**
     * Wraps a part as an {@link IMonitorRef}, or null if it isn't a throughput monitor we
     * know.
     */
    @Nullable
    public static IMonitorRef of(Object part) {
        if (part == null) {
            return null;
        }
        // Own parts keep one ref each, as provider parts do: the terminal's structure signature
        // compares refs by identity.
        if (part instanceof ThroughputMonitorPart own) {
            synchronized (CACHE) {
                return CACHE.computeIfAbsent(own, p -> new PartMonitorRef(own));
            }
        }
        if (isProviderPart(part) && part instanceof AbstractMonitorPart mon) {
            // WeakHashMap is not thread-safe, hence the lock. Weak keys let refs go once their
            // part is no longer referenced elsewhere.
            synchronized (CACHE) {
                IMonitorRef cached = CACHE.get(part);
                if (cached != null) {
                    return cached;
                }
                IMonitorRef fresh = new AaeMonitorRef(mon);
                CACHE.put(part, fresh);
                return fresh;
            }
        }
        return null;
    }

    /**
     * True for an external provider's throughput-monitor part.
     */
    public static boolean isAaeMonitor(Object part) { return isProviderPart(part); }

    /**
     * True when {@code machineClass} is a throughput monitor.
     */
    public static boolean isMonitorClass(Class<?> machineClass) {
        // Also true for AdvancedThroughputMonitorPart and any other subclass.
        if (ThroughputMonitorPart.class.isAssignableFrom(machineClass)) {
            return true;
        }
        for (Class<?> providerClass : providerPartClasses()) {
            // isAssignableFrom also matches subclasses of a provider part class.
            if (providerClass.isAssignableFrom(machineClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when {@code part} is an instance of any resolved provider monitor-part class,
     * checked via {@link Class#isInstance} so no addon class is referenced directly.
     */
    private static boolean isProviderPart(Object part) {
        for (Class<?> providerClass : providerPartClasses()) {
            if (providerClass.isInstance(part)) {
                return true;
            }
        }
        return false;
    }
}
