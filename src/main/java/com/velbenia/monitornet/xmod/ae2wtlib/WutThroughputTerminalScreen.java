/*
 * Screen for the wireless throughput terminal menu that also works inside AE2WTLib's universal
 * terminal. The constructor captures the menu's host once, and only when it is a WTMenuHost. That
 * stored host then decides whether the terminal-switch button is added, whether getHost succeeds,
 * and whether terminal hotkeys are checked.
 */
package com.velbenia.monitornet.xmod.ae2wtlib;

import appeng.client.gui.style.ScreenStyle;
import appeng.core.AELog;

import com.velbenia.monitornet.client.gui.WirelessThroughputTerminalScreen;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import de.mari_023.ae2wtlib.api.terminal.IUniversalTerminalCapable;
import de.mari_023.ae2wtlib.api.terminal.ItemWUT;
import de.mari_023.ae2wtlib.api.terminal.WTMenuHost;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class WutThroughputTerminalScreen extends WirelessThroughputTerminalScreen implements IUniversalTerminalCapable {
    /**
     * Static, so it is shared by every instance and the info message below appears once per client
     * session.
     */
    private static boolean loggedSwitchButton;
    @Nullable // null when the menu was not opened through a WTMenuHost
    private final WTMenuHost host;

    public WutThroughputTerminalScreen(ThroughputTerminalWirelessMenu menu, Inventory playerInventory,
            Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // The host is null for menus opened through a plain wireless host, such as the fallback in
        // UniversalThroughputTerminalItem.
        this.host = (menu.getWirelessMenuHost() instanceof WTMenuHost wtHost) ? wtHost : null;
        // only add the switch button when opened from the universal terminal item
        if (host != null && menu.getTerminalStack().getItem() instanceof ItemWUT) {
            addToLeftToolbar(cycleTerminalButton());
            // logged once per client
            if (!loggedSwitchButton) {
                loggedSwitchButton = true;
                AELog.info("AE MonitorNet: the wireless throughput terminal was opened from the " +
                        "universal terminal; the 'select terminal' button has been added to the left " +
                        "toolbar");
            }
        }
    }

    @Override
    public WTMenuHost getHost() {
        // Reached only on screens without a WTMenuHost.
        if (host == null) {
            throw new IllegalStateException("WutThroughputTerminalScreen was opened without a WTMenuHost");
        }
        return host;
    }

    // nothing to store for this terminal
    @Override
    public void storeState() {
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The parent screen gets the key first; only keys it leaves unhandled are tried as
        // terminal hotkeys, and only when a WTMenuHost exists, since getHost throws otherwise.
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        } else if (host != null) {
            return checkForTerminalKeys(keyCode, scanCode);
        }
        return false;
    }
}
