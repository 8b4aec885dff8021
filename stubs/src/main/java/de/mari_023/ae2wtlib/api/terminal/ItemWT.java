// Stand-in for ae2wtlib's ItemWT: a wireless terminal whose host comes from its terminal definition.
package de.mari_023.ae2wtlib.api.terminal;

import appeng.helpers.WirelessTerminalMenuHost;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.MenuOpener;
import appeng.menu.locator.ItemMenuHostLocator;

import de.mari_023.ae2wtlib.api.registration.WTDefinition;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;

public abstract class ItemWT extends WirelessTerminalItem {
    public ItemWT() {
        // The battery capacity is fixed here; ae2wtlib takes the wireless terminal battery size
        // from AE2's config.
        super(() -> 1_600_000d, new Item.Properties().stacksTo(1));
    }

    public MenuType<?> getMenuType(ItemMenuHostLocator locator, Player player) { return getMenuType(); }

    @Override
    protected boolean openFromInventory(Player player, ItemMenuHostLocator locator) {
        return tryOpen(player, locator, false);
    }

    public boolean tryOpen(Player player, ItemMenuHostLocator locator, boolean returningFromSubmenu) {
        return MenuOpener.open(getMenuType(locator, player), player, locator);
    }

    /** The definition's host factory builds the host; null without a definition. */
    @Nullable
    @Override
    public WirelessTerminalMenuHost<?> getMenuHost(Player player, ItemMenuHostLocator locator, @Nullable BlockHitResult hitResult) {
        WTDefinition def = WTDefinition.ofOrNull(locator.locateItem(player));
        return def == null ? null : def.containerMenuHostFactory().create(this, player, locator, (p, subMenu) -> tryOpen(p, locator, true));
    }
}
