// Stand-in for AE2's ItemMenuHostLocator: a menu host that is an item the player carries.
package appeng.menu.locator;

import appeng.api.implementations.menuobjects.IMenuItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ItemMenuHostLocator extends MenuHostLocator {
    ItemStack locateItem(Player player);

    @Override
    default <T> T locate(Player player, Class<T> hostInterface) {
        ItemStack stack = locateItem(player);
        if (stack.getItem() instanceof IMenuItem menuItem) {
            Object host = menuItem.getMenuHost(player, this, null);
            return hostInterface.isInstance(host) ? hostInterface.cast(host) : null;
        }
        return null;
    }
}
