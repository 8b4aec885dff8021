/*
 * Binds the throughput terminal screen to the wireless menu type. Layout, drawing and input all
 * come from the generic base screen, and the constructor only passes its arguments on.
 */
package com.velbenia.monitornet.client.gui;

import appeng.client.gui.style.ScreenStyle;

import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** 无线吞吐量终端画面，逻辑全在基类 {@link ThroughputTerminalScreen}。 */
public class WirelessThroughputTerminalScreen extends ThroughputTerminalScreen<ThroughputTerminalWirelessMenu> {

    public WirelessThroughputTerminalScreen(ThroughputTerminalWirelessMenu menu, Inventory playerInventory,
                                            Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
    }
}
