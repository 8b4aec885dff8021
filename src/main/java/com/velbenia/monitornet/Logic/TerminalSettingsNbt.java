/*
 * Reads and writes terminal settings as NBT under keys built from a current prefix, falling back
 * to legacy-prefixed keys when the current one is absent. Writes use only the current prefix, so a
 * saved value shadows any legacy copy. Global settings, view mode and style are flat keys. Per-row
 * overrides are a list of compounds, each holding a serialized AEKey and the four settings fields
 * under short names. Out-of-range window, metric, view mode and style values are mapped back into
 * range on read, while routine ordinals pass through unchanged.
 */
package com.velbenia.monitornet.Logic;

import appeng.api.stacks.AEKey;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * NBT helpers for persisting {@link TerminalSettings}. Per-row overrides are keyed by {@link AEKey}
 * and use the registry-aware generic AEKey serialization.
 */
public final class TerminalSettingsNbt {

    private static final String PREFIX = "ae_monitornet";
    private static final String LEGACY_PREFIX = "aetm";
    private static final String KEY_WINDOW = PREFIX + "Window";
    private static final String KEY_METRIC = PREFIX + "Metric";
    private static final String KEY_LARGE_UNIT = PREFIX + "LargeUnit";
    private static final String KEY_ROUTINE = PREFIX + "Routine";
    private static final String KEY_VIEW = PREFIX + "View";
    private static final String KEY_OVERRIDES = PREFIX + "Overrides";
    private static final String KEY_STYLE = PREFIX + "Style";

    /**
     * Legacy aetm-prefixed keys, read as a fallback when the current key is absent.
     */
    private static final String OLD_KEY_WINDOW = LEGACY_PREFIX + "Window";
    private static final String OLD_KEY_METRIC = LEGACY_PREFIX + "Metric";
    private static final String OLD_KEY_LARGE_UNIT = LEGACY_PREFIX + "LargeUnit";
    private static final String OLD_KEY_ROUTINE = LEGACY_PREFIX + "Routine";
    private static final String OLD_KEY_VIEW = LEGACY_PREFIX + "View";
    private static final String OLD_KEY_OVERRIDES = LEGACY_PREFIX + "Overrides";
    private static final String OLD_KEY_STYLE = LEGACY_PREFIX + "Style";

    /**
     * Style used when neither the current nor the legacy style key exists.
     */
    public static final int DEFAULT_STYLE = 3;

    private TerminalSettingsNbt() {
    }

    /**
     * If neither key is present, getInt returns 0; readGlobal returns DEFAULT for a tag without
     * any window key before it gets here.
     */
    private static int getInt(CompoundTag data, String key, String legacyKey) {
        // When both keys exist, the current one wins.
        return data.contains(key) ? data.getInt(key) : data.getInt(legacyKey);
    }

    private static boolean getBoolean(CompoundTag data, String key, String legacyKey) {
        // Reads false when neither key exists.
        return data.contains(key) ? data.getBoolean(key) : data.getBoolean(legacyKey);
    }

    /**
     * Only the four record fields are written; view mode, style and overrides stay as they were.
     */
    public static void writeGlobal(CompoundTag data, TerminalSettings settings) {
        data.putInt(KEY_WINDOW, settings.window().ordinal());
        data.putInt(KEY_METRIC, settings.metric().ordinal());
        data.putBoolean(KEY_LARGE_UNIT, settings.largeUnit());
        data.putInt(KEY_ROUTINE, settings.routineOrdinal());
    }

    public static TerminalSettings readGlobal(CompoundTag data) {
        // A tag that never held a global setting, e.g. a fresh wireless terminal's, reads as DEFAULT.
        if (!data.contains(KEY_WINDOW) && !data.contains(OLD_KEY_WINDOW)) return TerminalSettings.DEFAULT;
        // Each field falls back to its legacy key on its own, so a tag with a current window but
        // only a legacy metric mixes both. byOrdinal maps bad window or metric ordinals to M1 or
        // RATE, while the routine ordinal is kept raw and resolved later by
        // TerminalSettings.routineTicks.
        return new TerminalSettings(
                ThroughputHistory.Window.byOrdinal(getInt(data, KEY_WINDOW, OLD_KEY_WINDOW)),
                ThroughputHistory.Metric.byOrdinal(getInt(data, KEY_METRIC, OLD_KEY_METRIC)),
                getBoolean(data, KEY_LARGE_UNIT, OLD_KEY_LARGE_UNIT),
                getInt(data, KEY_ROUTINE, OLD_KEY_ROUTINE));
    }

    public static void writeViewMode(CompoundTag data, int viewMode) {
        data.putInt(KEY_VIEW, viewMode);
    }

    public static int readViewMode(CompoundTag data) {
        // Only a stored 1 reads as chart; a missing key reads 0, and any other value, e.g. 5, also
        // reads as text.
        return getInt(data, KEY_VIEW, OLD_KEY_VIEW) == TerminalSettings.VIEW_CHART
                ? TerminalSettings.VIEW_CHART : TerminalSettings.VIEW_TEXT;
    }

    public static void writeStyle(CompoundTag data, int styleOrdinal) {
        // Stored as given; readStyle clamps it when read.
        data.putInt(KEY_STYLE, styleOrdinal);
    }

    public static int readStyle(CompoundTag data) {
        // Clamped to 0..3, e.g. a stored 9 reads as 3.
        if (data.contains(KEY_STYLE)) return Math.max(0, Math.min(3, data.getInt(KEY_STYLE)));
        if (data.contains(OLD_KEY_STYLE)) return Math.max(0, Math.min(3, data.getInt(OLD_KEY_STYLE)));
        return DEFAULT_STYLE;
    }

    public static void writeOverrides(CompoundTag data, Map<AEKey, TerminalSettings> overrides,
                                      HolderLookup.Provider registries) {
        // Both lists are removed; otherwise readOverrides would find the current list empty and
        // fall back to the legacy list.
        if (overrides.isEmpty()) {
            data.remove(KEY_OVERRIDES);
            data.remove(OLD_KEY_OVERRIDES);
            return;
        }
        ListTag list = new ListTag();
        for (Map.Entry<AEKey, TerminalSettings> entry : overrides.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.put("key", entry.getKey().toTagGeneric(registries));
            tag.putInt("w", entry.getValue().window().ordinal());
            tag.putInt("m", entry.getValue().metric().ordinal());
            tag.putBoolean("u", entry.getValue().largeUnit());
            tag.putInt("r", entry.getValue().routineOrdinal());
            list.add(tag);
        }
        // The legacy list is left in place; it stays hidden because readOverrides uses it only
        // when the current list is empty.
        data.put(KEY_OVERRIDES, list);
    }

    public static Map<AEKey, TerminalSettings> readOverrides(CompoundTag data,
                                                             HolderLookup.Provider registries) {
        // getList yields an empty list when the key is missing or holds another tag type.
        ListTag list = data.getList(KEY_OVERRIDES, Tag.TAG_COMPOUND);
        if (list.isEmpty() && data.contains(OLD_KEY_OVERRIDES)) {
            list = data.getList(OLD_KEY_OVERRIDES, Tag.TAG_COMPOUND);
        }
        HashMap<AEKey, TerminalSettings> result = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            AEKey key = AEKey.fromTagGeneric(registries, tag.getCompound("key"));
            // Entries whose key decodes to null are dropped; a repeated key keeps the last entry
            // in list order.
            if (key != null) {
                result.put(key, new TerminalSettings(
                        ThroughputHistory.Window.byOrdinal(tag.getInt("w")),
                        ThroughputHistory.Metric.byOrdinal(tag.getInt("m")),
                        tag.getBoolean("u"),
                        tag.getInt("r")));
            }
        }
        return result;
    }
}
