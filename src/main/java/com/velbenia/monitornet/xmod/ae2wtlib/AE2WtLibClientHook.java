package com.velbenia.monitornet.xmod.ae2wtlib;

import appeng.init.client.InitScreens;

import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-side AE2WTLib wiring: registers the universal-terminal capable screen for the wireless
 * throughput terminal menu.
 */
public final class AE2WtLibClientHook {
    private AE2WtLibClientHook() {
    }

    /**
     * Registers the universal-terminal capable screen for the wireless throughput menu type,
     * styled by the throughput terminal screen JSON.
     */
    public static void registerWirelessTerminalScreen(RegisterMenuScreensEvent screens) {
        InitScreens.register(screens, ThroughputTerminalWirelessMenu.TYPE, WutThroughputTerminalScreen::new, "/screens/throughput_terminal.json");
    }
}
