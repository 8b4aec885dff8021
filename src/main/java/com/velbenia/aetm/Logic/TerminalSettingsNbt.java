/*
 * Reads and writes TerminalSettings, the view mode, the style and a per-AEKey override list in a
 * CompoundTag. Writes use only the new prefixed keys. Reads prefer the new keys and fall back to
 * the legacy ones. Out-of-range stored values are normalised on read: ordinals through byOrdinal's
 * defaults, the view mode to one of two values, and the style clamped to 0..3.
 */
package com.velbenia.aetm.Logic;

import appeng.api.stacks.AEKey;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * {@link TerminalSettings} 与 AEKey -> TerminalSettings 覆盖表在 CompoundTag 中的统一读写。
 *
 * <p>缺键时 LargeUnit 读为 false。</p>
 */
public final class TerminalSettingsNbt {

    // 写入只用 PREFIX 开头的键名;读取时新键缺失则回退到 "aetm" 开头的 legacy 键名
    private static final String PREFIX = "ae_monitornet";
    /**
     * Read only as a fallback, and removed when the override list is cleared.
     */
    private static final String LEGACY_PREFIX = "aetm";

    private static final String KEY_WINDOW      = PREFIX + "Window";
    private static final String KEY_METRIC      = PREFIX + "Metric";
    private static final String KEY_LARGE_UNIT  = PREFIX + "LargeUnit";
    private static final String KEY_ROUTINE     = PREFIX + "Routine";
    private static final String KEY_VIEW        = PREFIX + "View";
    private static final String KEY_OVERRIDES   = PREFIX + "Overrides";
    private static final String KEY_STYLE       = PREFIX + "Style";

    private static final String OLD_KEY_WINDOW     = LEGACY_PREFIX + "Window";
    private static final String OLD_KEY_METRIC     = LEGACY_PREFIX + "Metric";
    private static final String OLD_KEY_LARGE_UNIT = LEGACY_PREFIX + "LargeUnit";
    private static final String OLD_KEY_ROUTINE    = LEGACY_PREFIX + "Routine";
    private static final String OLD_KEY_VIEW       = LEGACY_PREFIX + "View";
    private static final String OLD_KEY_OVERRIDES  = LEGACY_PREFIX + "Overrides";
    private static final String OLD_KEY_STYLE      = LEGACY_PREFIX + "Style";

    public static final int DEFAULT_STYLE = 3;

    private TerminalSettingsNbt() {}

    /**
     * The new key wins whenever it is present, even if a legacy value also exists.
     */
    private static int getInt(CompoundTag t, String newKey, String oldKey) {
        return t.m_128441_(newKey) ? t.m_128451_(newKey) : t.m_128451_(oldKey);
    }

    private static boolean getBoolean(CompoundTag t, String newKey, String oldKey) {
        return t.m_128441_(newKey) ? t.m_128471_(newKey) : t.m_128471_(oldKey);
    }

    /**
     * Leaves any legacy keys in place. They are ignored afterwards because the new keys now exist
     * and take precedence on read.
     */
    public static void writeGlobal(CompoundTag t, TerminalSettings settings) {
        t.m_128405_(KEY_WINDOW, settings.window().ordinal());
        t.m_128405_(KEY_METRIC, settings.metric().ordinal());
        t.m_128379_(KEY_LARGE_UNIT, settings.largeUnit());
        t.m_128405_(KEY_ROUTINE, settings.routineOrdinal());
    }

    public static TerminalSettings readGlobal(CompoundTag t) {
        // A tag that never held a global setting, e.g. a fresh wireless terminal's, reads as DEFAULT.
        if (!t.m_128441_(KEY_WINDOW) && !t.m_128441_(OLD_KEY_WINDOW)) return TerminalSettings.DEFAULT;
        // The routine ordinal is passed on unchecked. TerminalSettings.routineTicks maps an
        // out-of-range value to 20 ticks.
        return new TerminalSettings(
                ThroughputHistory.Window.byOrdinal(getInt(t, KEY_WINDOW, OLD_KEY_WINDOW)),
                ThroughputHistory.Metric.byOrdinal(getInt(t, KEY_METRIC, OLD_KEY_METRIC)),
                getBoolean(t, KEY_LARGE_UNIT, OLD_KEY_LARGE_UNIT),
                getInt(t, KEY_ROUTINE, OLD_KEY_ROUTINE));
    }

    public static void writeViewMode(CompoundTag t, int viewMode) {
        t.m_128405_(KEY_VIEW, viewMode);
    }

    public static int readViewMode(CompoundTag t) {
        int v = getInt(t, KEY_VIEW, OLD_KEY_VIEW);
        // Any stored value other than VIEW_CHART reads as VIEW_TEXT, so 7 reads as 0.
        return v == TerminalSettings.VIEW_CHART ? TerminalSettings.VIEW_CHART : TerminalSettings.VIEW_TEXT;
    }

    public static void writeStyle(CompoundTag t, int styleOrdinal) {
        t.m_128405_(KEY_STYLE, styleOrdinal);
    }

    /**
     * The new key is checked before the legacy one. A stored 9 reads as 3, and a tag with neither
     * key reads as DEFAULT_STYLE.
     */
    public static int readStyle(CompoundTag t) {
        if (t.m_128441_(KEY_STYLE)) return Math.max(0, Math.min(3, t.m_128451_(KEY_STYLE)));
        if (t.m_128441_(OLD_KEY_STYLE)) return Math.max(0, Math.min(3, t.m_128451_(OLD_KEY_STYLE)));
        return DEFAULT_STYLE;
    }

    public static void writeOverrides(CompoundTag t, Map<AEKey, TerminalSettings> overrides) {
        // Removes both keys, not just the new one. Otherwise readOverrides, finding no new list,
        // would fall back to the legacy list and bring back old overrides.
        if (overrides.isEmpty()) {
            t.m_128473_(KEY_OVERRIDES);
            t.m_128473_(OLD_KEY_OVERRIDES);
            return;
        }
        ListTag list = new ListTag();
        for (var entry : overrides.entrySet()) {
            CompoundTag row = new CompoundTag();
            // The key is stored with toTagGeneric so that fromTagGeneric in readOverrides can
            // rebuild it. The short field names w, m, u and r mirror the global fields.
            row.m_128365_("key", entry.getKey().toTagGeneric());
            row.m_128405_("w", entry.getValue().window().ordinal());
            row.m_128405_("m", entry.getValue().metric().ordinal());
            row.m_128379_("u", entry.getValue().largeUnit());
            row.m_128405_("r", entry.getValue().routineOrdinal());
            list.add(row);
        }
        t.m_128365_(KEY_OVERRIDES, list);
    }

    /** 读 OVERRIDES,新键为空时回退到 legacy 键;列表中重复的 key 后者覆盖前者。空 tag 返回空 map。 */
    public static Map<AEKey, TerminalSettings> readOverrides(CompoundTag t) {
        // 10 is the NBT compound tag type, so only compound rows are returned.
        ListTag list = t.m_128437_(KEY_OVERRIDES, 10);
        // The legacy list is used only when the new list is empty and the legacy key exists.
        if (list.isEmpty() && t.m_128441_(OLD_KEY_OVERRIDES)) {
            list = t.m_128437_(OLD_KEY_OVERRIDES, 10);
        }
        Map<AEKey, TerminalSettings> out = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            AEKey key = AEKey.fromTagGeneric(row.m_128469_("key"));
            // A row whose key cannot be rebuilt is skipped, leaving the rest of the map intact.
            if (key == null) continue;
            out.put(key, new TerminalSettings(
                    ThroughputHistory.Window.byOrdinal(row.m_128451_("w")),
                    ThroughputHistory.Metric.byOrdinal(row.m_128451_("m")),
                    row.m_128471_("u"),
                    row.m_128451_("r")));
        }
        return out;
    }
}
