// Stand-in for AE2's InitScreens: registers a styled screen for a menu type (the style is read when a screen opens).
package appeng.init.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.style.StyleManager;
import appeng.menu.AEBaseMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class InitScreens {
    private InitScreens() {}

    public static <M extends AEBaseMenu> void register(RegisterMenuScreensEvent event,
            MenuType<M> type, StyledScreenFactory<M> factory, String stylePath) {
        event.<M, AEBaseScreen<M>>register(type, (menu, inventory, title) ->
                factory.create(menu, inventory, title, StyleManager.loadStyleDoc(stylePath)));
    }

    @FunctionalInterface
    public interface StyledScreenFactory<M extends AEBaseMenu> {
        AEBaseScreen<M> create(M menu, Inventory playerInventory, Component title, ScreenStyle style);
    }
}
