// Stand-in for AE2's IMenuItem: an item that is the host of a menu.
package appeng.api.implementations.menuobjects;

import appeng.menu.locator.ItemMenuHostLocator;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public interface IMenuItem {
    @Nullable
    ItemMenuHost<?> getMenuHost(Player player, ItemMenuHostLocator locator, @Nullable BlockHitResult hitResult);
}
