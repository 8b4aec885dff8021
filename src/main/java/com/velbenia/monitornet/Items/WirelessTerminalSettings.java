/*
 * Stores terminal settings in an item stack's custom data component, using TerminalSettingsNbt for
 * the layout. Each read copies the component's tag and decodes it. Each write goes through
 * CustomData.update, so the stack's component is replaced with the edited tag. When a row is read,
 * its per-key override takes precedence over the global setting.
 */
package com.velbenia.monitornet.Items;

import appeng.api.stacks.AEKey;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.TerminalSettingsNbt;
import com.velbenia.monitornet.Parts.ITerminalSettingsHost;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * 终端设置宿主：设置写入物品的自定义数据组件。
 */
public final class WirelessTerminalSettings implements ITerminalSettingsHost {
    private final ItemStack stack;
    private final HolderLookup.Provider registries;

    public WirelessTerminalSettings(ItemStack stack, HolderLookup.Provider registries) {
        this.stack = stack;
        this.registries = registries;
    }

    private CompoundTag tag() {
        // copyTag returns a copy, so editing the result does not change the stack; writes must go
        // through updateTag.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private void updateTag(Consumer<CompoundTag> action) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, action);
    }

    @Override
    public TerminalSettings getGlobalSetting() {
        return TerminalSettingsNbt.readGlobal(tag());
    }

    @Override
    public TerminalSettings getSetting(AEKey key) {
        TerminalSettings override = TerminalSettingsNbt.readOverrides(tag(), registries).get(key);
        // A key without an override falls back to the global setting, which is DEFAULT on a stack
        // that never stored one.
        return override != null ? override : getGlobalSetting();
    }

    @Override
    public void setGlobalSetting(TerminalSettings setting) {
        updateTag(tag -> {
            TerminalSettingsNbt.writeGlobal(tag, setting);
            // Setting the global value wipes every per-row override, so afterwards each key reads
            // the new global setting.
            TerminalSettingsNbt.writeOverrides(tag, Map.of(), registries);
        });
    }

    @Override
    public void setRowSetting(AEKey key, TerminalSettings setting) {
        updateTag(tag -> {
            HashMap<AEKey, TerminalSettings> overrides =
                    new HashMap<>(TerminalSettingsNbt.readOverrides(tag, registries));
            // An existing override for the same key is replaced.
            overrides.put(key, setting);
            TerminalSettingsNbt.writeOverrides(tag, overrides, registries);
        });
    }

    @Override
    public int getViewMode() {
        return TerminalSettingsNbt.readViewMode(tag());
    }

    @Override
    public void setViewMode(int viewMode) {
        updateTag(tag -> TerminalSettingsNbt.writeViewMode(tag, viewMode));
    }

    @Override
    public int getTerminalStyle() {
        return TerminalSettingsNbt.readStyle(tag());
    }

    @Override
    public void setTerminalStyle(int styleOrdinal) {
        // Clamped to 0..3 before storage, e.g. 7 is stored as 3 and -2 as 0.
        updateTag(tag -> TerminalSettingsNbt.writeStyle(tag, Math.max(0, Math.min(3, styleOrdinal))));
    }
}
