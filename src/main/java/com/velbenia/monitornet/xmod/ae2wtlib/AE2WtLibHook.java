package com.velbenia.monitornet.xmod.ae2wtlib;

import appeng.core.AELog;

import com.velbenia.monitornet.Init.ModItems;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import de.mari_023.ae2wtlib.api.gui.Icon;
import de.mari_023.ae2wtlib.api.registration.AddTerminalEvent;
import de.mari_023.ae2wtlib.api.registration.WTDefinition;
import de.mari_023.ae2wtlib.api.terminal.ItemWT;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Registers the wireless throughput terminal as a terminal type in AE2WTLib's universal terminal.
 *
 * <p>Everything here touches AE2WTLib classes; {@link #registerTerminals()} is only called through
 * {@link AE2WtLibPlugin}, which checks {@link AE2WtLibPlugin#isLoaded()} first.
 */
public final class AE2WtLibHook {
    /**
     * Terminal id registered with AE2WTLib.
     */
    public static final String TERMINAL_ID = "throughput";

    /**
     * Hotkey name given to AE2WTLib for this terminal through the builder's hotkeyName.
     */
    public static final String HOTKEY_ID = "wireless_throughput_terminal";

    /**
     * Set before the didRun check, so a call that comes too late logs its error once and is not
     * retried.
     */
    private static boolean registrationRequested;

    private AE2WtLibHook() {
    }

    public static Item createUniversalTerminalItem() {
        return new UniversalThroughputTerminalItem();
    }

    /**
     * Adds a listener for AE2WTLib's {@link AddTerminalEvent} that registers our terminal under
     * {@link #TERMINAL_ID} with the {@link #HOTKEY_ID} hotkey and our wireless menu type.
     *
     * <p>If AE2WTLib has already run terminal registration, an error is logged instead. Guarded so
     * the listener is added at most once even if this is called again.
     */
    public static void registerTerminals() {
        if (registrationRequested) {
            return;
        }
        registrationRequested = true;
        // A listener added after AE2WTLib's terminal registration has run would never fire, so
        // nothing is registered.
        if (AddTerminalEvent.didRun()) {
            AELog.error("AE MonitorNet: AE2WTLib already ran terminal registration before we could " +
                    "hook into it; terminal '%s' will not be selectable in the universal terminal " +
                    "and the ae2wtlib upgrade/combine recipes for it will not load", TERMINAL_ID);
            return;
        }
        AddTerminalEvent.register(addTerminal -> {
            // Checked inside the listener, at registration time, so a terminal registered earlier
            // under the same id keeps it.
            if (WTDefinition.exists(TERMINAL_ID)) {
                // another terminal already uses this id; leave it alone
                AELog.warn("AE MonitorNet: AE2WTLib terminal id '%s' is already taken by another " +
                                "terminal (%s); not overwriting it. " +
                                "Our wireless throughput terminal will not be selectable in the " +
                                "universal terminal until the id conflict is resolved",
                        TERMINAL_ID, WTDefinition.of(TERMINAL_ID).item().getDescriptionId());
                return;
            }
            var item = ModItems.wirelessTerminal();
            // The builder needs an ItemWT. Any other item type leaves the terminal unregistered.
            if (!(item instanceof ItemWT itemWT)) {
                AELog.warn("AE MonitorNet: %s is not an AE2WTLib ItemWT (it should be created by " +
                        "ModItems#createWirelessTerminal() when ae2wtlib is present); skipping WUT " +
                        "registration", ModItems.wirelessTerminal().getDescriptionId());
                return;
            }

            // icon shown for this terminal in the universal terminal
            Icon icon = new Icon(0, 0, 16, 16, new Icon.Texture(
                    ResourceLocation.fromNamespaceAndPath("ae2", "textures/item/wireless_terminal.png"), 16, 16));

            // Host factory, menu type, item and icon are bound to TERMINAL_ID here. AE2WTLib
            // builds ThroughputTerminalWirelessMenuHost when this terminal opens.
            addTerminal
                    .builder(TERMINAL_ID, ThroughputTerminalWirelessMenuHost::new,
                            ThroughputTerminalWirelessMenu.TYPE, itemWT, icon)
                    // per-terminal hotkey name
                    .hotkeyName(HOTKEY_ID)
                    .addTerminal();

            // The final argument reports whether the definition now exists, which confirms that
            // addTerminal took effect.
            AELog.info("AE MonitorNet: registered terminal '%s' (hotkey '%s', menu %s) into AE2WTLib's " +
                            "universal terminal: %s", TERMINAL_ID, HOTKEY_ID, ThroughputTerminalWirelessMenu.TYPE,
                    WTDefinition.exists(TERMINAL_ID));
        });
    }
}
