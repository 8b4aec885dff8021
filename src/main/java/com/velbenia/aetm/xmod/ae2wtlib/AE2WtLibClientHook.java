package com.velbenia.aetm.xmod.ae2wtlib;

import appeng.init.client.InitScreens;

import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;

/**
 * Client-side AE2WTLib registration: the screen for the wireless throughput terminal menu.
 */
public final class AE2WtLibClientHook {

    private AE2WtLibClientHook() {}

    public static void registerWirelessTerminalScreen(String styleLocation) {
        // Binds the wireless menu type to the ae2wtlib-aware screen; styleLocation is passed
        // through unchanged.
        InitScreens.register(ThroughputTerminalWirelessMenu.TYPE,
                WutThroughputTerminalScreen::new, styleLocation);
    }

}
