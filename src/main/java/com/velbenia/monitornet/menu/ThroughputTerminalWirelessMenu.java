/*
 * Ties the throughput terminal menu to a wireless terminal item. A registered menu type builds it
 * from a WirelessTerminalMenuHost, and its terminal settings are built from the host's item stack
 * and the player's registry access.
 */
package com.velbenia.monitornet.menu;

import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.implementations.MenuTypeBuilder;

import com.velbenia.monitornet.Items.WirelessTerminalSettings;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ThroughputTerminalWirelessMenu extends ThroughputTerminalMenu {

    /**
     * The builder calls the constructor below with a host of the declared class; the title is the
     * same fixed translation key whatever the host holds.
     */
    public static final MenuType<ThroughputTerminalWirelessMenu> TYPE = MenuTypeBuilder
            .create(ThroughputTerminalWirelessMenu::new, WirelessTerminalMenuHost.class)
            .withMenuTitle(host -> Component.translatable("item.ae_monitornet.wireless_throughput_terminal"))
            .build("wireless_throughput_terminal");

    public ThroughputTerminalWirelessMenu(
            int id,
            Inventory playerInventory,
            WirelessTerminalMenuHost host) {
        // host.getPlayer() must already be set, because its level supplies the registry access the
        // settings need.
        super(TYPE, id, playerInventory, host, new WirelessTerminalSettings(host.getItemStack(),
                host.getPlayer().level().registryAccess()));
    }

    public ItemStack getTerminalStack() {
        // itemMenuHost comes from the superclass; a null host yields ItemStack.EMPTY, so callers
        // never receive null.
        return this.itemMenuHost == null ? ItemStack.EMPTY : this.itemMenuHost.getItemStack();
    }

    @Nullable
    public WirelessTerminalMenuHost<?> getWirelessMenuHost() {
        // Returns null for any host that is not a wireless terminal host, including a null one.
        return this.itemMenuHost instanceof WirelessTerminalMenuHost<?> host ? host : null;
    }
}
