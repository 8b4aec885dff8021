/*
 * A powered AE2 wireless terminal item with a 1,600,000 AE battery that reports
 * ThroughputTerminalWirelessMenu.TYPE as the menu it opens.
 */
package com.velbenia.monitornet.Items;

import appeng.items.tools.powered.WirelessTerminalItem;

import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import net.minecraft.world.inventory.MenuType;

/**
 * 无线吞吐量终端（未装 ae2wtlib 时使用）：AE2 的无线终端物品，打开无线吞吐量终端菜单，
 * 宿主是 AE2 的 WirelessTerminalMenuHost。
 */
public class WirelessThroughputTerminalItem extends WirelessTerminalItem {

    /** Battery size, in AE. */
    private static final double POWER_CAPACITY = 1_600_000;

    public WirelessThroughputTerminalItem(Properties properties) {
        // The battery size reaches the base item through a supplier that returns the constant.
        super(() -> POWER_CAPACITY, properties);
    }

    @Override
    public MenuType<?> getMenuType() {
        return ThroughputTerminalWirelessMenu.TYPE;
    }
}
