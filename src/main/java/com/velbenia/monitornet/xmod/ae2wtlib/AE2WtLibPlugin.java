package com.velbenia.monitornet.xmod.ae2wtlib;

import appeng.core.AELog;

import net.neoforged.fml.ModList;

/**
 * Soft-dependency handling for AE2WTLib.
 *
 * <p>This class imports nothing from AE2WTLib; {@link AE2WtLibHook} is only reached after
 * {@link #isLoaded()} confirms the mod is present.
 */
public final class AE2WtLibPlugin {
    /**
     * Mod id of AE2WTLib.
     */
    public static final String MOD_ID = "ae2wtlib";

    /**
     * Whether AE2WTLib is loaded. Cached.
     */
    private static Boolean loaded;

    private AE2WtLibPlugin() {
    }

    public static boolean isLoaded() {
        // Computed on first call only. If ModList is not yet available, false is cached for every
        // later call.
        if (loaded == null) {
            loaded = ModList.get() != null && ModList.get().isLoaded(MOD_ID);
        }
        return loaded;
    }

    /**
     * Registers the wireless throughput terminal with AE2WTLib. No-op (and never touches
     * {@link AE2WtLibHook}) if AE2WTLib is not loaded; failures are logged, not thrown.
     */
    public static void registerTerminals() {
        if (!isLoaded()) {
            return;
        }
        // Throwable is caught, not just Exception, so class-loading errors raised while reaching
        // AE2WtLibHook are logged and not thrown.
        try {
            AE2WtLibHook.registerTerminals();
        } catch (Throwable t) {
            AELog.warn("AE MonitorNet: registering the wireless throughput terminal into AE2WTLib " +
                    "failed (%s: %s); it will not be selectable in the universal terminal",
                    t.getClass().getSimpleName(), t.getMessage());
        }
    }

}
