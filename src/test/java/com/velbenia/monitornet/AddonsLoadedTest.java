/*
 * JUnit tests run with the standin.mods property naming ae2wtlib and a provider addon, each
 * building a fresh TestWorld. The first checks that the wireless terminal item is ae2wtlib's
 * universal-capable item, along with its definition, hotkey, tint and the creative tab contents.
 * The second checks that a monitor from the provider namespace reaches the throughput terminal's
 * rows and that the configurator cycles it. The third checks that the wireless terminal opens
 * through its own host, that only the universal terminal shows a cycle button, and that the bound
 * hotkey reopens the throughput menu.
 */
package com.velbenia.monitornet;

import static com.velbenia.monitornet.TestWorld.IRON;
import static com.velbenia.monitornet.TestWorld.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.features.GridLinkables;
import appeng.api.util.AEColor;

import com.velbenia.monitornet.Init.ModItems;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;
import com.velbenia.monitornet.network.TerminalRow;
import com.velbenia.monitornet.xmod.ae2wtlib.AE2WtLibHook;
import com.velbenia.monitornet.xmod.ae2wtlib.ThroughputTerminalWirelessMenuHost;
import com.velbenia.monitornet.xmod.ae2wtlib.UniversalThroughputTerminalItem;
import com.velbenia.monitornet.xmod.ae2wtlib.WutThroughputTerminalScreen;

import de.mari_023.ae2wtlib.api.registration.WTDefinition;
import de.mari_023.ae2wtlib.api.terminal.IUniversalTerminalCapable;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

/** With ae2wtlib and a provider addon loaded: jobs 1, 2, 4, 11 and 12. */
class AddonsLoadedTest {

    @BeforeAll
    static void loadAddons() {
        // Runs once before the tests, so the property is already set when the first TestWorld is
        // built.
        System.setProperty("standin.mods", "ae2wtlib,aaemonitor");
    }

    private static ItemStack linked(TestWorld w, String id) {
        ItemStack stack = TestWorld.stack(id);
        // Links the terminal to the grid position POS in the player's level, so using it can reach
        // that grid.
        GridLinkables.get(stack.getItem()).link(stack, GlobalPos.of(w.game.level.dimension(), POS));
        return stack;
    }

    @Test
    void wirelessTerminalIsTheAe2wtlibTerminalAndTheTabLeavesOutTheBaseMonitor() {
        new TestWorld();
        assertInstanceOf(UniversalThroughputTerminalItem.class, ModItems.WIRELESS_THROUGHPUT_TERMINAL.get());
        WTDefinition def = WTDefinition.of(AE2WtLibHook.TERMINAL_ID);
        assertEquals(ModItems.WIRELESS_THROUGHPUT_TERMINAL.get(), def.item());
        assertEquals(AE2WtLibHook.HOTKEY_ID, def.hotkeyName());
        // Tint index 2 is expected to be the transparent colour's variant with full alpha forced
        // on by the 0xFF000000 mask.
        assertEquals(0xFF000000 | AEColor.TRANSPARENT.getVariantByTintIndex(2),
                Loader.ITEM_COLORS.getColor(new ItemStack(ModItems.WIRELESS_THROUGHPUT_TERMINAL.get()), 2));
        // Comparing the whole list checks the order of the four items and also that no other item,
        // including the base monitor, is in the tab.
        assertEquals(List.of(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get(), ModItems.ADVANCED_THROUGHPUT_MONITOR.get(),
                        ModItems.THROUGHPUT_TERMINAL.get(), ModItems.WIRELESS_THROUGHPUT_TERMINAL.get()),
                AeMonitorNet.TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void providerMonitorsShowInTheTerminalAndTheConfiguratorCyclesThem() {
        TestWorld w = new TestWorld();
        // The provider monitor faces down and is set to iron by using an ingot on it. The
        // throughput terminal faces up on the same position and is then opened.
        w.game.place(w.bus, "aaemonitor:throughput_monitor", Direction.DOWN);
        w.game.usePart(w.game.player, new ItemStack(Items.IRON_INGOT), POS, Direction.DOWN);
        w.place("throughput_terminal", Direction.UP);
        w.open(Direction.UP);
        // The row's per-tick rate is expected to equal the 3 passed here. Routine ordinal 1 is the
        // monitor's starting routine, and the row is not marked advanced.
        w.run(40, IRON, 3);
        List<TerminalRow> rows = ((ThroughputTerminalMenu) w.clientMenu()).getRows();
        assertEquals(1, rows.size());
        assertEquals(IRON, rows.get(0).key());
        assertEquals(1, rows.get(0).sources().get(0).routineOrdinal());
        assertFalse(rows.get(0).sources().get(0).advanced());
        assertEquals(3, rows.get(0).ratePerTick(), 1e-9);

        // The configurator use is consumed and moves the routine from 1 to 2. This is seen only
        // after reopening the terminal and running one more tick.
        assertEquals(InteractionResult.CONSUME, w.game.useItemOn(w.game.player,
                TestWorld.stack("ae_monitornet:throughput_monitor_configurator"), POS, Direction.DOWN));
        w.open(Direction.UP);
        w.run(1, IRON, 3);
        rows = ((ThroughputTerminalMenu) w.clientMenu()).getRows();
        assertEquals(2, rows.get(0).sources().get(0).routineOrdinal());
    }

    @Test
    void terminalOpensThroughItsOwnHostAndTheUniversalTerminalCanSwitch() {
        TestWorld w = new TestWorld();
        w.placeWatching("throughput_monitor", Direction.NORTH, new ItemStack(Items.IRON_INGOT));
        w.game.useItem(w.game.player, linked(w, "ae_monitornet:wireless_throughput_terminal"));
        ThroughputTerminalWirelessMenu server = (ThroughputTerminalWirelessMenu) w.game.player.containerMenu;
        assertInstanceOf(ThroughputTerminalWirelessMenuHost.class, server.getWirelessMenuHost());
        WutThroughputTerminalScreen screen = w.screen();
        // A plain wireless terminal has no cycle button and the universal terminal does. Both keep
        // ThroughputTerminalWirelessMenuHost as the server menu's host.
        assertFalse(screen.getLeftToolbar().stream().anyMatch(b -> b instanceof IUniversalTerminalCapable.CycleTerminalButton));
        w.run(1, IRON, 1);
        assertEquals(1, ((ThroughputTerminalWirelessMenu) w.clientMenu()).getRows().size());

        ItemStack universal = linked(w, "ae2wtlib:wireless_universal_terminal");
        w.game.useItem(w.game.player, universal);
        screen = w.screen();
        assertTrue(screen.getLeftToolbar().stream().anyMatch(b -> b instanceof IUniversalTerminalCapable.CycleTerminalButton));
        assertInstanceOf(ThroughputTerminalWirelessMenuHost.class, ((ThroughputTerminalWirelessMenu) w.game.player.containerMenu).getWirelessMenuHost());

        // Key 84 is bound to the terminal's hotkey. Pressing it must be handled and must replace
        // the open menu with a new throughput menu object, while the unbound key 85 is not
        // handled.
        WTDefinition.bindHotkey(84, AE2WtLibHook.HOTKEY_ID);
        Object before = w.game.player.containerMenu;
        assertTrue(screen.keyPressed(84, 0, 0));
        assertInstanceOf(ThroughputTerminalWirelessMenu.class, w.game.player.containerMenu);
        assertTrue(before != w.game.player.containerMenu);
        assertFalse(screen.keyPressed(85, 0, 0));
    }
}
