// Stand-in for ae2wtlib's WTMenuHost: the wireless menu host of an ae2wtlib terminal.
package de.mari_023.ae2wtlib.api.terminal;

import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.ISubMenu;
import appeng.menu.locator.ItemMenuHostLocator;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.player.Player;

public class WTMenuHost extends WirelessTerminalMenuHost<ItemWT> {
    public WTMenuHost(ItemWT item, Player player, ItemMenuHostLocator locator, BiConsumer<Player, ISubMenu> returnToMainMenu) {
        super(item, player, locator, returnToMainMenu);
    }
}
