package com.velbenia.monitornet.xmod.ae2wtlib;

import appeng.menu.ISubMenu;
import appeng.menu.locator.ItemMenuHostLocator;

import de.mari_023.ae2wtlib.api.terminal.ItemWT;
import de.mari_023.ae2wtlib.api.terminal.WTMenuHost;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.player.Player;

/**
 * AE2WTLib menu host of the wireless throughput terminal; AE2WtLibHook hands its constructor to
 * AE2WTLib as the terminal's host factory.
 */
public class ThroughputTerminalWirelessMenuHost extends WTMenuHost {
    public ThroughputTerminalWirelessMenuHost(ItemWT item, Player player, ItemMenuHostLocator locator,
                                              BiConsumer<Player, ISubMenu> returnToMainMenu) {
        super(item, player, locator, returnToMainMenu);
    }
}
