package com.velbenia.aetm.xmod.ae2wtlib;

import appeng.api.features.GridLinkables;
import appeng.api.features.IGridLinkableHandler;
import appeng.core.AELog;
import appeng.hotkeys.HotkeyActions;
import appeng.items.tools.powered.WirelessTerminalItem;

import com.velbenia.aetm.Init.ModItems;
import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;

import de.mari_023.ae2wtlib.hotkeys.Ae2WTLibLocatingService;
import de.mari_023.ae2wtlib.terminal.IUniversalWirelessTerminalItem;
import de.mari_023.ae2wtlib.wut.WTDefinition;
import de.mari_023.ae2wtlib.wut.WUTHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * AE2WTLib integration.
 *
 * <p>Registers the wireless throughput terminal as a terminal of ae2wtlib's universal wireless
 * terminal ({@code WUTHandler.addTerminal}), makes the item grid-linkable so it can be bound in the
 * security terminal, and reserves its hotkey id in AE2's {@link HotkeyActions#REGISTRY}.
 *
 * <p>Every registration step is best-effort: failures are caught and logged instead of thrown.
 */
public final class AE2WtLibHook {

    /** Terminal id inside ae2wtlib's terminal registry. */
    public static final String TERMINAL_ID = "throughput";

    /** Hotkey id in AE2's hotkey action table. */
    public static final String HOTKEY_ID = "wireless_throughput_terminal";

    private AE2WtLibHook() {}

    /**
     * Reserves the hotkey id in AE2's {@link HotkeyActions#REGISTRY} with a locating service for
     * {@link #TERMINAL_ID}, unless the id is already present.
     */
    static void preRegisterHotkey() {
        // An existing entry is left untouched.
        if (HotkeyActions.REGISTRY.containsKey(HOTKEY_ID)) {
            return;
        }
        // Failure is non-fatal: init() still registers the terminal.
        try {
            // Runs during item registration, before init(). Once the id is reserved here,
            // reserveHotkeySlotOnly finds it present and does nothing.
            HotkeyActions.register(new Ae2WTLibLocatingService(TERMINAL_ID), HOTKEY_ID);
        } catch (Throwable t) {
            AELog.info("AE MonitorNet: could not reserve hotkey id '%s' early (%s: %s); the terminal will still be registered, but it may end up without a dedicated keybind",
                    HOTKEY_ID, t.getClass().getSimpleName(), t.getMessage());
        }
    }

    /** Registers the terminal and its grid-linkable handler, then logs the resulting state. */
    static void init() {
        // Resolved at common setup, after item registration, so the registry object is filled.
        Item item = ModItems.WIRELESS_THROUGHPUT_TERMINAL.get();
        // Each step has its own try, so a failed terminal registration still lets the linkable
        // registration run.
        try {
            registerTerminal(item);
        } catch (Throwable t) {
            AELog.error(t, "AE MonitorNet: registering the wireless throughput terminal into AE2WTLib failed");
        }
        try {
            ensureLinkable(item);
        } catch (Throwable t) {
            AELog.error(t, String.format("AE MonitorNet: %s could not be registered as grid-linkable; it will not be bindable through the security terminal", item.m_5524_()));
        }
        // Diagnostics: universal terminal registration, security-terminal linkability and keybind,
        // each reported independently.
        if (!registeredForOurItem(item)) {
            AELog.warn("AE MonitorNet: the wireless throughput terminal was not registered into AE2WTLib's universal terminal (looking for terminal id '%s'); it will not be selectable there and the ae2wtlib upgrade/combine recipes for it will not load", TERMINAL_ID);
        }
        // Diagnostics only; handler is null if ensureLinkable failed or registered nothing.
        IGridLinkableHandler handler = GridLinkables.get(item);
        // canLink is probed with a fresh stack, not a player's stack.
        ItemStack probe = new ItemStack(item);
        AELog.info("AE MonitorNet: %s -> in universal terminal: %s, linkable in security terminal: %s (canLink: %s), keybind: %s",
                item.m_5524_(),
                registeredForOurItem(item),
                handler != null, handler != null && handler.canLink(probe),
                HotkeyActions.REGISTRY.containsKey(HOTKEY_ID));
    }

    private static void registerTerminal(Item item) {
        // Makes repeat calls a no-op once the registry maps TERMINAL_ID to this item.
        if (registeredForOurItem(item)) {
            return; // already registered for this item
        }
        // Only the universal subclass can be added to ae2wtlib; any other item falls through to
        // the warning below.
        if (item instanceof IUniversalWirelessTerminalItem universal) {
            // Never overwrite a terminal id that another terminal already owns.
            if (WUTHandler.terminalNames.contains(TERMINAL_ID)) {
                AELog.warn("AE MonitorNet: terminal id '%s' is already taken by another terminal (%s); not overwriting it. "
                                + "Our wireless throughput terminal will not be selectable in the universal terminal "
                                + "until the id conflict is resolved",
                        TERMINAL_ID, WUTHandler.wirelessTerminals.get(TERMINAL_ID));
                return;
            }
            try {
                // Returning on success skips the not-universal warning at the end.
                addTerminal(universal);
                return;
            } catch (Throwable t) {
                AELog.info("AE MonitorNet: AE2WTLib's addTerminal() for terminal '%s' threw %s: %s; "
                                + "reserving the hotkey id in AE2's hotkey action table (no keybind) and retrying once",
                        TERMINAL_ID, t.getClass().getSimpleName(), t.getMessage());
                // Reserve only the hotkey slot, then retry the registration once.
                reserveHotkeySlotOnly();
                // Second and last attempt; a failure here is logged and not retried.
                try {
                    addTerminal(universal);
                } catch (Throwable t1) {
                    AELog.error(t1, "AE MonitorNet: registering the wireless throughput terminal into AE2WTLib failed even after reserving the hotkey id; "
                                    + "it will not be selectable in the universal terminal and its upgrade/combine recipes will not load");
                }
                // Returns so a universal item whose registration failed is not also reported as
                // not universal.
                return;
            }
        }
        AELog.warn("AE MonitorNet: %s is not an IUniversalWirelessTerminalItem (it should be created by ModItems.createWirelessTerminal() when ae2wtlib is present); skipping WUT registration", item.m_5524_());
    }

    /** ae2wtlib's registration call; may throw, callers catch. */
    private static void addTerminal(IUniversalWirelessTerminalItem universal) {
        // The label key is the same translation key used as the menu title in
        // ThroughputTerminalWirelessMenu.
        WUTHandler.addTerminal(
                TERMINAL_ID,
                universal::tryOpen,
                ThroughputTerminalWirelessMenuHost::new,
                ThroughputTerminalWirelessMenu.TYPE,
                universal,
                "item.ae_monitornet.wireless_throughput_terminal");
    }

    /** Puts the hotkey id directly into AE2's action table if it is not there yet. */
    private static void reserveHotkeySlotOnly() {
        if (!HotkeyActions.REGISTRY.containsKey(HOTKEY_ID)) {
            // Wrapped in an ArrayList so the entry stays mutable; a bare List.of would reject
            // later additions.
            HotkeyActions.REGISTRY.put(HOTKEY_ID, new ArrayList<>(List.of(new Ae2WTLibLocatingService(TERMINAL_ID))));
        }
    }

    /** Whether ae2wtlib's terminal registry maps {@link #TERMINAL_ID} to the given item. */
    private static boolean registeredForOurItem(Item item) {
        WTDefinition definition = WUTHandler.wirelessTerminals.get(TERMINAL_ID);
        // Compared by identity, so an entry for TERMINAL_ID that belongs to another item counts as
        // not registered.
        return definition != null && definition.item() == item;
    }

    /**
     * Registers the item with AE2's wireless terminal linkable handler so it can be bound in the
     * security terminal, unless a handler is already registered for it.
     */
    private static void ensureLinkable(Item item) {
        // An existing handler is kept and never replaced.
        if (GridLinkables.get(item) == null) {
            GridLinkables.register(item, WirelessTerminalItem.LINKABLE_HANDLER);
        }
    }

}
