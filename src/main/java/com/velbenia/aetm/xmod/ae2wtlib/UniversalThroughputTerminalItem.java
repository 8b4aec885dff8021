package com.velbenia.aetm.xmod.ae2wtlib;

import appeng.api.implementations.menuobjects.ItemMenuHost;

import com.velbenia.aetm.Items.WirelessThroughputTerminalItem;
import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;

import de.mari_023.ae2wtlib.terminal.IUniversalWirelessTerminalItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The wireless throughput terminal as an ae2wtlib universal wireless terminal item. It opens the same
 * menu as the plain {@link WirelessThroughputTerminalItem}.
 */
public class UniversalThroughputTerminalItem extends WirelessThroughputTerminalItem
        implements IUniversalWirelessTerminalItem {

    public UniversalThroughputTerminalItem(Item.Properties properties) {
        super(properties);
    }

    public MenuType<?> getMenuType(ItemStack stack) {
        // The stack is ignored; every stack opens the menu type registered for TERMINAL_ID.
        return ThroughputTerminalWirelessMenu.TYPE;
    }

    // The host's return-to-main-menu callback reopens the terminal from the same inventory slot.
    @Nullable
    @Override
    public ItemMenuHost getMenuHost(Player player, int inventorySlot, ItemStack stack, @Nullable BlockPos pos) {
        // The slot is captured when the host is created and reused on return; pos and subMenu are
        // not used.
        return new ThroughputTerminalWirelessMenuHost(player, inventorySlot, stack, (p, subMenu) -> {
            openFromInventory(p, inventorySlot, true);
        });
    }

}
