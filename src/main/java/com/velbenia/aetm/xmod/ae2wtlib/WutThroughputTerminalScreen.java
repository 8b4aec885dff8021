package com.velbenia.aetm.xmod.ae2wtlib;

import appeng.client.gui.style.ScreenStyle;
import appeng.core.AELog;

import com.velbenia.aetm.client.gui.WirelessThroughputTerminalScreen;
import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;

import de.mari_023.ae2wtlib.wut.CycleTerminalButton;
import de.mari_023.ae2wtlib.wut.IUniversalTerminalCapable;
import de.mari_023.ae2wtlib.wut.ItemWUT;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client screen for the wireless throughput terminal that adds ae2wtlib's "cycle terminal" button
 * when opened from a universal terminal.
 */
public class WutThroughputTerminalScreen extends WirelessThroughputTerminalScreen
        implements IUniversalTerminalCapable {

    /**
     * Static, so it is shared by every instance and the message is logged at most once per client
     * run.
     */
    private static boolean loggedSwitchButton;

    public WutThroughputTerminalScreen(ThroughputTerminalWirelessMenu menu, Inventory playerInventory,
            Component title, ScreenStyle style) {
        super(menu, playerInventory, title, style);
        // Runs after the superclass constructor has set up the screen.
        addCycleTerminalButtonIfHostedInUniversalTerminal(menu);
    }

    /**
     * Adds the cycle button only when the terminal stack is an ae2wtlib universal terminal; the info
     * message is logged once.
     */
    private void addCycleTerminalButtonIfHostedInUniversalTerminal(ThroughputTerminalWirelessMenu menu) {
        // The button appears only for ItemWUT stacks. A standalone terminal, or the empty fallback
        // stack when there is no host, gets none.
        if (menu.getTerminalStack().m_41720_() instanceof ItemWUT) {
            addToLeftToolbar(new CycleTerminalButton(button -> cycleTerminal()));
            if (!loggedSwitchButton) {
                loggedSwitchButton = true;
                AELog.info("AE MonitorNet: the wireless throughput terminal was opened from the "
                        + "universal terminal; the 'cycle terminal' button has been added to the left toolbar");
            }
        }
    }

    /**
     * No state is stored here.
     */
    public void storeState() {}

}
