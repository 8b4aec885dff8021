// Stand-in for AE2's MenuOpener: resolves the host, builds the server and client menus and opens the screen.
package appeng.menu;

import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.locator.MenuHostLocator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public final class MenuOpener {
    private MenuOpener() {}

    /** Server side only; false when the locator finds no host of the menu's host type. */
    public static boolean open(MenuType<?> type, Player player, MenuHostLocator locator) {
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        MenuTypeBuilder<?, ?> builder = MenuTypeBuilder.of(type);
        Object host = locator.locate(player, builder.hostInterface());
        if (host == null) return false;
        int id = serverPlayer.nextContainerCounter();
        AEBaseMenu serverMenu = builder.create(id, serverPlayer.getInventory(), host);
        if (serverPlayer.containerMenu != null) serverPlayer.closeContainer();
        serverPlayer.containerMenu = serverMenu;
        LocalPlayer client = serverPlayer.client;
        if (client != null) {
            AEBaseMenu clientMenu = builder.create(id, client.getInventory(), host);
            serverMenu.connectClient(clientMenu);
            client.containerMenu = clientMenu;
            Minecraft.getInstance().setScreen(MenuScreens.create(type, clientMenu, client.getInventory(), builder.title(host)));
        }
        serverMenu.broadcastChanges();
        return true;
    }
}
