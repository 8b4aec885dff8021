package com.velbenia.monitornet.xmod.ae2wtlib;

import appeng.core.AELog;
import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.locator.ItemMenuHostLocator;

import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import de.mari_023.ae2wtlib.api.registration.WTDefinition;
import de.mari_023.ae2wtlib.api.terminal.ItemWT;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * AE2WTLib terminal item for the wireless throughput terminal. Always opens the throughput terminal
 * menu; {@link #getMenuHost} falls back to a plain wireless menu host when the stack has no AE2WTLib
 * terminal definition.
 */
public class UniversalThroughputTerminalItem extends ItemWT {
    /**
     * Always the throughput terminal menu.
     */
    public MenuType<?> getMenuType(ItemMenuHostLocator locator, Player player) {
        // The locator and player are ignored; every stack of this item opens the throughput menu.
        return ThroughputTerminalWirelessMenu.TYPE;
    }

    public MenuType<?> getMenuType() {
        return ThroughputTerminalWirelessMenu.TYPE;
    }

    /**
     * Static, so the missing-definition warning appears once per game session across all stacks.
     */
    private static boolean loggedMissingDefinition;

    /**
     * Uses AE2WTLib's host when the stack has a terminal definition, otherwise a plain wireless menu
     * host without the terminal switcher (warned about once).
     */
    @Nullable
    @Override
    public WirelessTerminalMenuHost<?> getMenuHost(Player player, ItemMenuHostLocator locator, @Nullable BlockHitResult hitResult) {
        ItemStack stack = locator.locateItem(player);
        // A stack with an AE2WTLib definition gets the library's host, which includes the terminal
        // switcher.
        if (WTDefinition.ofOrNull(stack) != null) {
            return super.getMenuHost(player, locator, hitResult);
        } else if (!loggedMissingDefinition) {
            loggedMissingDefinition = true;
            AELog.warn("AE MonitorNet: %s has no registered AE2WTLib terminal definition; opening " +
                            "it with the plain wireless menu host (no terminal switcher)",
                    stack.getItem().getDescriptionId());
        }
        // Assumes the located stack's item is an ItemWT. The reopen callback ignores subMenu and
        // reopens this terminal at the same locator.
        return new ThroughputTerminalWirelessMenuHost((ItemWT) stack.getItem(), player, locator,
                (p, subMenu) -> tryOpen(p, locator, true));
    }
}
