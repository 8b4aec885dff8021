// Stand-in for Minecraft's MenuScreens: the screen factory registered for each menu type.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
                                                                                     ScreenConstructor<M, U> factory) {
        if (SCREENS.containsKey(type)) throw new IllegalStateException("Duplicate screen registration for " + type);
        SCREENS.put(type, factory);
    }

    public static Map<MenuType<?>, ScreenConstructor<?, ?>> registered() { return SCREENS; }

    /** Fails loudly when no screen is registered for the menu's type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        // Throws here, unlike Minecraft, which logs a warning and opens no screen.
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        return factory.create(menu, inventory, title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }
}
