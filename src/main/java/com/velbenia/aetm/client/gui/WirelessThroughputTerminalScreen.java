/*
 * Binds the throughput terminal screen to the wireless terminal menu type; it adds nothing, so
 * drawing, input and data sync come from the parent screen.
 */
package com.velbenia.aetm.client.gui;

import appeng.client.gui.style.ScreenStyle;

import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class WirelessThroughputTerminalScreen extends ThroughputTerminalScreen<ThroughputTerminalWirelessMenu> {

    public WirelessThroughputTerminalScreen(ThroughputTerminalWirelessMenu menu, Inventory playerInventory,
                                            Component title, ScreenStyle style) {
        // The parent constructor sets the panel width, adds the scrollbar and the terminal-style
        // toggle; row count and panel height are computed later, in init.
        super(menu, playerInventory, title, style);
    }

}
