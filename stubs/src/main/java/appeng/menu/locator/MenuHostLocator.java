// Stand-in for AE2's MenuHostLocator: finds the host of a menu for a player.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;

public interface MenuHostLocator {
    /** The host, or null when there is none of that type. */
    <T> T locate(Player player, Class<T> hostInterface);
}
