/*
 * Implements ITerminalSettingsHost on an item stack's CompoundTag, so the settings travel with the
 * stack. The object caches nothing. Each getter reads the tag again through TerminalSettingsNbt,
 * and each setter writes straight back to it. Per-key row settings form an override map on top of
 * the global setting.
 */
package com.velbenia.aetm.Items;

import appeng.api.stacks.AEKey;

import com.velbenia.aetm.Logic.TerminalSettings;
import com.velbenia.aetm.Logic.TerminalSettingsNbt;
import com.velbenia.aetm.Parts.ITerminalSettingsHost;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * 终端设置存放在物品堆 NBT 中,这样重新打开终端能读到上次的设置。
 * 读写统一走 {@link TerminalSettingsNbt}。
 */
public final class WirelessTerminalSettings implements ITerminalSettingsHost {

    private final ItemStack stack;

    public WirelessTerminalSettings(ItemStack stack) {
        this.stack = stack;
    }

    private CompoundTag tag() {
        return stack.m_41784_();
    }

    @Override
    public TerminalSettings getGlobalSetting() {
        return TerminalSettingsNbt.readGlobal(tag());
    }

    @Override
    public TerminalSettings getSetting(AEKey key) {
        // The whole override list is decoded on every lookup. A key with no override falls back to
        // the global setting.
        TerminalSettings ov = TerminalSettingsNbt.readOverrides(tag()).get(key);
        return ov != null ? ov : getGlobalSetting();
    }

    @Override
    public void setGlobalSetting(TerminalSettings settings) {
        CompoundTag tag = tag();
        TerminalSettingsNbt.writeGlobal(tag, settings);
        // 重置全局会抹掉所有分点覆盖。
        TerminalSettingsNbt.writeOverrides(tag, Map.of());
    }

    @Override
    public void setRowSetting(AEKey key, TerminalSettings settings) {
        CompoundTag tag = tag();
        // Reads the map, adds or replaces the entry for this key, then rewrites the whole list.
        // Setting a key again replaces its old entry.
        Map<AEKey, TerminalSettings> overrides = new HashMap<>(TerminalSettingsNbt.readOverrides(tag));
        overrides.put(key, settings);
        TerminalSettingsNbt.writeOverrides(tag, overrides);
    }

    @Override
    public int getViewMode() {
        return TerminalSettingsNbt.readViewMode(tag());
    }

    @Override
    public void setViewMode(int viewMode) {
        TerminalSettingsNbt.writeViewMode(tag(), viewMode);
    }

    @Override
    public int getTerminalStyle() {
        return TerminalSettingsNbt.readStyle(tag());
    }

    @Override
    public void setTerminalStyle(int styleOrdinal) {
        // Clamps to 0..3 before storing, so 5 is stored as 3 and -1 as 0. readStyle clamps to the
        // same range.
        TerminalSettingsNbt.writeStyle(tag(), Math.max(0, Math.min(3, styleOrdinal)));
    }
}
