// Stand-in for ae2wtlib's WTDefinition: the registered terminals, their host factories, menus, items and hotkeys.
package de.mari_023.ae2wtlib.api.registration;

import appeng.menu.ISubMenu;
import appeng.menu.locator.ItemMenuHostLocator;

import de.mari_023.ae2wtlib.api.gui.Icon;
import de.mari_023.ae2wtlib.api.terminal.ItemWT;
import de.mari_023.ae2wtlib.api.terminal.ItemWUT;
import de.mari_023.ae2wtlib.api.terminal.WTMenuHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public record WTDefinition(String terminalName, WTMenuHostFactory containerMenuHostFactory, MenuType<?> menuType,
                           ItemWT item, Icon icon, String hotkeyName) {
    private static final Map<String, WTDefinition> DEFINITIONS = new LinkedHashMap<>();
    private static final Map<Integer, String> KEYS = new HashMap<>();

    static void add(WTDefinition def) {
        if (DEFINITIONS.putIfAbsent(def.terminalName, def) != null) throw new IllegalStateException("Terminal " + def.terminalName + " exists");
    }

    public static boolean exists(String name) { return DEFINITIONS.containsKey(name); }

    public static WTDefinition of(String name) {
        WTDefinition def = DEFINITIONS.get(name);
        if (def == null) throw new IllegalArgumentException("Unknown terminal " + name);
        return def;
    }

    public static List<WTDefinition> all() { return new ArrayList<>(DEFINITIONS.values()); }

    @Nullable
    public static WTDefinition first() { return DEFINITIONS.values().stream().findFirst().orElse(null); }

    /** A universal terminal's selected terminal (the first one by default); else the terminal of the stack's item. */
    @Nullable
    public static WTDefinition ofOrNull(ItemStack stack) {
        if (stack.getItem() instanceof ItemWUT) {
            String current = ItemWUT.getCurrentTerminal(stack);
            return current.isEmpty() ? first() : DEFINITIONS.get(current);
        }
        return DEFINITIONS.values().stream().filter(d -> d.item == stack.getItem()).findFirst().orElse(null);
    }

    /** Host hook: binds a key code to the terminal whose hotkey has this name (the player's key settings). */
    public static void bindHotkey(int keyCode, String hotkeyName) {
        DEFINITIONS.values().stream().filter(d -> hotkeyName.equals(d.hotkeyName))
                .findFirst().ifPresent(d -> KEYS.put(keyCode, d.terminalName));
    }

    @Nullable
    public static String terminalForKey(int keyCode) { return KEYS.get(keyCode); }

    @FunctionalInterface
    public interface WTMenuHostFactory {
        WTMenuHost create(ItemWT item, Player player, ItemMenuHostLocator locator, BiConsumer<Player, ISubMenu> returnToMainMenu);
    }
}
