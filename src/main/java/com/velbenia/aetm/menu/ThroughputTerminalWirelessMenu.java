/*
 * Defines the menu type for a throughput terminal opened through a WirelessTerminalMenuHost,
 * reusing the parent menu's logic and exposing the host's item stack to callers.
 */
package com.velbenia.aetm.menu;

import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.implementations.MenuTypeBuilder;

import com.velbenia.aetm.Items.WirelessTerminalSettings;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Wireless counterpart of {@link ThroughputTerminalMenu}: same server-side logic, constructed from a
 * {@link WirelessTerminalMenuHost} so it can be opened from a wireless terminal item.
 */
public class ThroughputTerminalWirelessMenu extends ThroughputTerminalMenu {

    /**
     * The constructor reference is the factory, so the constructor must keep the (id, inventory,
     * host) signature; the title comes from a translation key, and the type is built under the
     * name "wireless_throughput_terminal".
     */
    public static final MenuType<ThroughputTerminalWirelessMenu> TYPE = MenuTypeBuilder
            .create(ThroughputTerminalWirelessMenu::new, WirelessTerminalMenuHost.class)
            .withMenuTitle(host -> Component.m_237115_("item.ae_monitornet.wireless_throughput_terminal"))
            .build("wireless_throughput_terminal");

    public ThroughputTerminalWirelessMenu(int id, Inventory playerInventory, WirelessTerminalMenuHost host) {
        // The settings object wraps the host's own item stack.
        super(TYPE, id, playerInventory, host, new WirelessTerminalSettings(host.getItemStack()));
    }

    public ItemStack getTerminalStack() {
        // Falls back to the ItemStack.f_41583_ constant when itemMenuHost is null.
        return itemMenuHost == null ? ItemStack.f_41583_ : itemMenuHost.getItemStack();
    }

}
