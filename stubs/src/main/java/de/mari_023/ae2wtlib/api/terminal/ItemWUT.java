// Stand-in for ae2wtlib's ItemWUT: the universal terminal, which opens whichever terminal is selected on the stack.
package de.mari_023.ae2wtlib.api.terminal;

import appeng.menu.locator.ItemMenuHostLocator;

import de.mari_023.ae2wtlib.api.registration.WTDefinition;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ItemWUT extends ItemWT {
    private static final String CURRENT = "ae2wtlib:current_terminal";

    @Override
    public MenuType<?> getMenuType() {
        WTDefinition first = WTDefinition.first();
        return first == null ? null : first.menuType();
    }

    @Override
    public MenuType<?> getMenuType(ItemMenuHostLocator locator, Player player) {
        WTDefinition def = WTDefinition.ofOrNull(locator.locateItem(player));
        return def == null ? null : def.menuType();
    }

    /** The selected terminal's name, "" when none was chosen. */
    public static String getCurrentTerminal(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString(CURRENT);
    }

    public static void setCurrentTerminal(ItemStack stack, String terminal) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(CURRENT, terminal));
    }
}
