package com.velbenia.aetm.Parts;

import appeng.core.AELog;
import appeng.parts.reporting.AbstractMonitorPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraftforge.fml.ModList;

/**
 * Resolves any throughput-monitor part instance — native or from a loaded addon —
 * to an {@link IMonitorRef}, and answers whether a part or class is a monitor part.
 */
public final class MonitorRefs {
    /** Mod ids of addons that may register a throughput-monitor part the core can read. */
    public static final String[] PROVIDER_MODIDS = {"advanced_ae", "aebackports", "aaemonitor"};

    /** Whether at least one provider addon is loaded. */
    public static boolean isProviderLoaded() {
        for (String modid : PROVIDER_MODIDS) {
            if (ModList.get().isLoaded(modid)) {
                return true;
            }
        }
        return false;
    }

    /** Routine lengths, in ticks, indexed by routine ordinal. */
    static final int[] ROUTINE_TICKS = {1, 20, 1200, 12000};

    /** Provider part classes, resolved lazily once. */
    @Nullable
    private static List<Class<?>> providerPartClasses;
    /**
     * Set before resolving, so a failed or empty resolve is never attempted again.
     */
    private static boolean providerPartClassesResolved;

    /** Cache so repeated resolves of the same live addon part reuse one ref. */
    private static final Map<Object, IMonitorRef> CACHE = new WeakHashMap<>();

    private MonitorRefs() {
    }

    /**
     * The ref for a monitor part instance, or {@code null} when it is neither a
     * native monitor part nor a loaded provider addon's monitor part.
     */
    @Nullable
    public static IMonitorRef of(Object part) {
        if (part == null) {
            return null;
        }
        // Native parts get a new wrapper on every call and are not cached.
        if (part instanceof ThroughputMonitorPart own) {
            return new PartMonitorRef(own);
        }
        // A provider part must also be an AbstractMonitorPart, because AaeMonitorRef reads through
        // that type.
        if (isProviderPart(part) && part instanceof AbstractMonitorPart monitorPart) {
            // WeakHashMap is not thread-safe, so all access goes through this lock.
            synchronized (CACHE) {
                IMonitorRef cached = CACHE.get(part);
                if (cached == null) {
                    cached = new AaeMonitorRef(monitorPart);
                    CACHE.put(part, cached);
                }
                return cached;
            }
        }
        return null;
    }

    /** Whether {@code part} is one of the loaded provider addons' throughput-monitor parts. */
    public static boolean isAaeMonitor(Object part) {
        // Native ThroughputMonitorPart instances return false here.
        return isProviderPart(part);
    }

    /** Whether {@code machineClass} is (or subclasses) a throughput-monitor part class. */
    public static boolean isMonitorClass(Class<?> machineClass) {
        // Covers the native part and its subclasses, including AdvancedThroughputMonitorPart.
        if (ThroughputMonitorPart.class.isAssignableFrom(machineClass)) {
            return true;
        }
        for (Class<?> providerClass : providerPartClasses()) {
            if (providerClass.isAssignableFrom(machineClass)) {
                return true;
            }
        }
        return false;
    }

    /** Whether {@code part} is an instance of any resolved provider part class. */
    private static boolean isProviderPart(Object part) {
        for (Class<?> providerClass : providerPartClasses()) {
            if (providerClass.isInstance(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the provider part classes once; when no provider is loaded the
     * result is empty and no class lookup is attempted.
     */
    private static synchronized List<Class<?>> providerPartClasses() {
        if (!providerPartClassesResolved) {
            providerPartClassesResolved = true;
            if (isProviderLoaded()) {
                providerPartClasses = AaeMonitorRef.resolvePartClasses();
                if (providerPartClasses.isEmpty()) {
                    // A provider is loaded but none of the known part classes resolved.
                    AELog.warn("AE MonitorNet: an addon providing a throughput monitor ({}) is loaded"
                            + " but its throughput monitor part could not be resolved; its monitors"
                            + " will not show up in the terminal", String.join(" / ", PROVIDER_MODIDS));
                }
            } else {
                // Without a loaded provider mod, no Class.forName lookup is attempted.
                providerPartClasses = List.of();
            }
        }
        // Guards the null state before the first resolve.
        return providerPartClasses == null ? Collections.emptyList() : providerPartClasses;
    }

    /** A copy of the provider part classes, resolving them if needed. */
    static List<Class<?>> resolvedProviderClasses() {
        // A mutable copy, so callers cannot alter the cached list.
        return new ArrayList<>(providerPartClasses());
    }
}
