// Stand-in for AE2's WirelessTerminalMenuHost: a wireless terminal stack acting on the network it is linked to.
package appeng.helpers;

import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.security.IActionHost;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.ISubMenu;
import appeng.menu.locator.ItemMenuHostLocator;

import java.util.function.BiConsumer;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.player.Player;

public class WirelessTerminalMenuHost<T extends WirelessTerminalItem> extends ItemMenuHost<T> implements IActionHost {
    public WirelessTerminalMenuHost(T item, Player player, ItemMenuHostLocator locator, BiConsumer<Player, ISubMenu> returnToMainMenu) {
        super(item, player, locator);
    }

    /** The node of the linked block, when it is in the player's dimension. */
    @Override
    public IGridNode getActionableNode() {
        GlobalPos link = WirelessTerminalItem.getLinkedPosition(getItemStack());
        if (link == null || !link.dimension().equals(getPlayer().level().dimension())) return null;
        return getPlayer().level().getBlockEntity(link.pos()) instanceof IInWorldGridNodeHost host ? host.getGridNode(null) : null;
    }
}
