/*
 * Exercises the terminal end to end in a TestWorld whose bus holds three monitors and an open
 * terminal. It covers how the server groups monitors into rows by key, the full-then-values packet
 * stream, and per-row and global settings surviving NBT. It also covers the offline state, screen
 * drawing and clicks, chart series requests, highlight boxes and their expiry, and a wireless
 * terminal that works once linked and keeps row settings across reopening. Results are read from
 * the client menu and from draw and render lines compared as strings.
 */
package com.velbenia.monitornet;

import static com.velbenia.monitornet.TestWorld.IRON;
import static com.velbenia.monitornet.TestWorld.POS;
import static com.velbenia.monitornet.TestWorld.WATER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.features.GridLinkables;

import com.velbenia.monitornet.Logic.TerminalSettings;
import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.monitornet.Parts.ThroughputMonitorPart;
import com.velbenia.monitornet.Parts.ThroughputTerminalPart;
import com.velbenia.monitornet.client.TerminalClientPackets;
import com.velbenia.monitornet.client.gui.ThroughputTerminalScreen;
import com.velbenia.monitornet.client.gui.WirelessThroughputTerminalScreen;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;
import com.velbenia.monitornet.network.MonitorNetNetwork;
import com.velbenia.monitornet.network.TerminalRow;
import com.velbenia.monitornet.network.TerminalRowsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 7 to 10: the terminal menu, its screen, the row packets and the wireless terminal without ae2wtlib. */
class TerminalTest {

    /** Two monitors on iron (one advanced), one on water, and an open terminal on top. */
    private static TestWorld network() {
        TestWorld w = new TestWorld();
        w.placeWatching("throughput_monitor", Direction.NORTH, new ItemStack(Items.IRON_INGOT));
        w.advanced(Direction.SOUTH, new ItemStack(Items.IRON_INGOT));
        w.placeWatching("throughput_monitor", Direction.EAST, new ItemStack(Items.WATER_BUCKET));
        w.place("throughput_terminal", Direction.UP);
        w.open(Direction.UP);
        return w;
    }

    @Test
    void menuGroupsMonitorsByKeyAndSendsFullThenValuePackets() {
        List<Byte> modes = new ArrayList<>();
        // Wraps the client handler to record each packet's mode in arrival order, then handles the
        // packet as usual.
        MonitorNetNetwork.setClientHandler(p -> {
            modes.add(p.mode());
            TerminalClientPackets.handle(p);
        });
        TestWorld w = network();
        ThroughputMonitorPart plainIron = (ThroughputMonitorPart) w.bus.getPart(Direction.NORTH);
        AdvancedThroughputMonitorPart advanced = (AdvancedThroughputMonitorPart) w.bus.getPart(Direction.SOUTH);
        ThroughputTerminalPart terminal = (ThroughputTerminalPart) w.bus.getPart(Direction.UP);
        // The plain monitor reports per tick, the advanced one per second: the row still takes the advanced one.
        w.game.useItemOn(w.game.player, TestWorld.stack("ae_monitornet:throughput_monitor_configurator"), POS, Direction.NORTH);
        w.game.useItemOn(w.game.player, TestWorld.stack("ae_monitornet:throughput_monitor_configurator"), POS, Direction.NORTH);
        w.game.useItemOn(w.game.player, TestWorld.stack("ae_monitornet:throughput_monitor_configurator"), POS, Direction.NORTH);
        // After three configurator uses on the north face, the plain iron monitor's routine
        // ordinal is 0.
        assertEquals(0, plainIron.getRoutineOrdinal());

        // Amount 120 below is 30 ticks × 4 iron per tick.
        w.run(30, IRON, 4);
        ThroughputTerminalMenu menu = w.clientMenu();
        List<TerminalRow> rows = menu.getRows();
        // The two iron monitors merge into one row with both as sources. Only the advanced one
        // keeps history, and the row's per-tick rate is its per-second value divided by 20.
        assertEquals(List.of(IRON, WATER), rows.stream().map(TerminalRow::key).toList());
        assertEquals(2, rows.get(0).sources().size());
        assertTrue(rows.get(0).hasHistory());
        assertFalse(rows.get(1).hasHistory());
        assertEquals(advanced.getLastReportedValue() / 20, rows.get(0).ratePerTick(), 1e-9);
        assertEquals(120, rows.get(0).amount());
        // The first packet carries full rows, and every later one only values.
        assertEquals(TerminalRowsPacket.MODE_FULL, modes.get(0));
        assertTrue(modes.subList(1, modes.size()).stream().allMatch(m -> m == TerminalRowsPacket.MODE_VALUES));

        modes.clear();
        // A new monitor changes the row set, so the next tick sends exactly one full packet and
        // the list grows to three.
        w.placeWatching("throughput_monitor", Direction.WEST, new ItemStack(Items.DIAMOND));
        w.run(1, IRON, 4);
        assertEquals(List.of(TerminalRowsPacket.MODE_FULL), modes);
        assertEquals(3, menu.getRows().size());

        // Rows are sorted by name: Diamond, Iron Ingot, Water.
        menu.sendSelectRow(1);
        // Index 1 is Iron after the name sort, so only iron's window moves from M1 to M10, as the
        // reloaded part shows.
        menu.sendCycleRowWindow();
        menu.sendSetTerminalStyle(1);
        menu.sendSetView(1);
        CompoundTag saved = new CompoundTag();
        terminal.writeToNBT(saved, RegistryAccess.INSTANCE);
        // A fresh part made from the same item reads the saved tag. Water keeps the default M1,
        // proving the override applies per key.
        ThroughputTerminalPart loaded = (ThroughputTerminalPart) terminal.getPartItem().createPart();
        loaded.readFromNBT(saved, RegistryAccess.INSTANCE);
        assertEquals(ThroughputHistory.Window.M10, loaded.getSetting(IRON).window());
        assertEquals(ThroughputHistory.Window.M1, loaded.getSetting(WATER).window());
        assertEquals(1, loaded.getTerminalStyle());
        assertEquals(1, loaded.getViewMode());

        // Taking the grid offline clears the rows and makes the screen show its no-network text.
        w.grid.setOnline(false);
        w.run(1, IRON, 0);
        assertFalse(menu.networkAvailable);
        assertEquals(0, menu.rowCount);
        assertTrue(TestWorld.drawn(w.render(), "text 'No network'"));
    }

    @Test
    void screenDrawsRowsOpensChartWindowsAndSetsAllRoutines() {
        TestWorld lonely = new TestWorld();
        lonely.place("throughput_terminal", Direction.UP);
        lonely.open(Direction.UP);
        lonely.run(1, IRON, 0);
        assertTrue(TestWorld.drawn(lonely.render(), "text 'No throughput monitors'"));

        TestWorld w = network();
        ThroughputTerminalPart terminal = (ThroughputTerminalPart) w.bus.getPart(Direction.UP);
        // Each of 30 ticks extracts 10 water and runs 2 iron, giving iron amount 60 and +40/s (2
        // per tick × 20). The tooltip lists both iron sources at the bus position.
        for (int i = 0; i < 30; i++) {
            w.grid.extract(WATER, 10);
            w.run(1, IRON, 2);
        }
        w.grid.insert(WATER, 0);
        ThroughputTerminalScreen<?> screen = w.screen();
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        List<String> drawn = w.game.renderScreen(left + 20, top + 40);
        assertTrue(TestWorld.drawn(drawn, "text '+40/s'"));
        assertTrue(TestWorld.drawn(drawn, "icon minecraft:iron_ingot"));
        assertTrue(TestWorld.drawn(drawn, "icon minecraft:water"));
        assertTrue(TestWorld.drawn(drawn, "tooltip Iron Ingot | Amount: 60 | Rate: +40/s | · overworld 0, 64, 0 | ★ overworld 0, 64, 0"));

        // Two clicks on the first row, then one tick, bring up a chart window with the row's name,
        // a Find button and a quad mesh.
        screen.mouseClicked(left + 20, top + 40, 0);
        screen.mouseClicked(left + 20, top + 40, 0);
        w.run(1, IRON, 2);
        drawn = w.render();
        assertTrue(TestWorld.drawn(drawn, "text 'Iron Ingot'"));
        assertTrue(TestWorld.drawn(drawn, "text 'Find'"));
        assertTrue(TestWorld.drawn(drawn, "mesh QUADS"));
        // The window opened at (8, 34): its time window button, then its close button.
        screen.mouseClicked(left + 8 + 110 + 2, top + 34 + 4 + 2, 0);
        assertEquals(ThroughputHistory.Window.M10, terminal.getSetting(IRON).window());
        // The close button sits 164 pixels into the window, and closing removes the Find button
        // from the render.
        screen.mouseClicked(left + 8 + 164 + 2, top + 34 + 4 + 2, 0);
        assertFalse(TestWorld.drawn(w.render(), "text 'Find'"));

        // The global routine button sits on the toolbar's second row.
        screen.mouseClicked(left + 10, top + 20, 0);
        // One toolbar click sets routine 2 on every row, not only the selected one.
        assertEquals(2, terminal.getSetting(IRON).routineOrdinal());
        assertEquals(2, terminal.getSetting(WATER).routineOrdinal());

        // The style button (FULL -> SMALL) resizes the list to three rows.
        screen.mouseClicked(left - 16, top + 10, 0);
        // Row backgrounds are drawn at v offsets 35, 53 and 71, 18 apart; after the click exactly
        // three remain and the style is 0.
        long rowBlits = w.render().stream().filter(l -> l.startsWith("blit") && l.matches(".*uv\\(0,(35|53|71)\\).*")).count();
        assertEquals(3, rowBlits);
        assertEquals(0, terminal.getTerminalStyle());
    }

    @Test
    void rowPacketsReachTheOpenMenuAndHighlightTheLocatedMonitor() {
        TestWorld w = network();
        // A row set to acceleration is charted as its rate, as every other terminal view shows it.
        ((ThroughputTerminalPart) w.bus.getPart(Direction.UP)).setRowSetting(IRON, new TerminalSettings(
                ThroughputHistory.Window.M1, ThroughputHistory.Metric.ACCELERATION, false, 1));
        w.open(Direction.UP);
        w.run(40, IRON, 3);
        ThroughputTerminalMenu menu = w.clientMenu();
        menu.sendRequestRowSeries(0);
        float[] rates = menu.seriesFor(0).values();
        // 3 iron per tick charts as 60 per second, even though the row is set to acceleration.
        assertEquals(60, rates[rates.length - 1]);
        TerminalRow iron = menu.getRows().get(0);
        // Packets sent straight to the player: a full packet replaces the rows and the refresh
        // interval, values overwrite by row index, and series text replaces that row's chart.
        MonitorNetNetwork.sendToPlayer(w.game.player, TerminalRowsPacket.full(List.of(iron), 20, 40));
        assertEquals(List.of(iron), menu.getRows());
        assertEquals(40, menu.chartRefreshIntervalTicks());
        MonitorNetNetwork.sendToPlayer(w.game.player, TerminalRowsPacket.values(new long[] {77}, new double[] {-1.5}));
        assertEquals(77, menu.getRows().get(0).amount());
        assertEquals(-1.5, menu.getRows().get(0).ratePerTick());
        MonitorNetNetwork.sendToPlayer(w.game.player, TerminalRowsPacket.series(0, "60;1,2,3"));
        assertArrayEquals(new float[] {1, 2, 3}, menu.seriesFor(0).values());

        BlockPos far = new BlockPos(3, 70, -2);
        // A 2-tick highlight is still drawn after one tick and gone after the second; a highlight
        // in another dimension is never drawn.
        MonitorNetNetwork.sendToPlayer(w.game.player, TerminalRowsPacket.highlight(0, far, "minecraft:overworld", 2));
        assertTrue(TestWorld.drawn(w.game.renderLevel(), "linebox (3.00,70.00,-2.00)"));
        w.game.tick();
        assertTrue(TestWorld.drawn(w.game.renderLevel(), "linebox (3.00,70.00,-2.00)"));
        w.game.tick();
        assertFalse(TestWorld.drawn(w.game.renderLevel(), "linebox"));
        MonitorNetNetwork.sendToPlayer(w.game.player, TerminalRowsPacket.highlight(0, far, "minecraft:the_nether", 20));
        assertFalse(TestWorld.drawn(w.game.renderLevel(), "linebox"));

        // The chart window's locate button highlights the row's first monitor.
        ThroughputTerminalScreen<?> screen = w.screen();
        screen.mouseClicked(screen.getGuiLeft() + 20, screen.getGuiTop() + 40, 0);
        screen.mouseClicked(screen.getGuiLeft() + 20, screen.getGuiTop() + 40, 0);
        assertTrue(TestWorld.drawn(w.render(), "text '/s'"));
        // The locate button, 4 across and 23 down inside the window, boxes the row's first monitor
        // at the bus position (printed with signed zeros).
        screen.mouseClicked(screen.getGuiLeft() + 8 + 4 + 2, screen.getGuiTop() + 34 + 23 + 2, 0);
        assertTrue(TestWorld.drawn(w.game.renderLevel(), "linebox (-0.00,64.00,-0.00)"));

        long shown = menu.getRows().get(0).amount();
        // Once the container is closed on both sides, a values packet no longer changes the rows
        // the old menu holds.
        w.game.player.closeContainer();
        w.game.clientPlayer.closeContainer();
        MonitorNetNetwork.sendToPlayer(w.game.player, TerminalRowsPacket.values(new long[] {shown + 5}, new double[] {5}));
        assertEquals(shown, menu.getRows().get(0).amount());
    }

    @Test
    void wirelessTerminalOpensOnItsLinkedNetworkAndKeepsSettingsOnTheStack() {
        TestWorld w = network();
        w.game.player.closeContainer();
        ItemStack wireless = TestWorld.stack("ae_monitornet:wireless_throughput_terminal");
        // An unlinked wireless terminal still opens a menu, but with no network.
        w.game.useItem(w.game.player, wireless);
        w.run(1, IRON, 1);
        assertFalse(((ThroughputTerminalMenu) w.clientMenu()).networkAvailable);

        // Links through AE2's handler to the bus position, after which use opens the wireless menu
        // and screen with both rows.
        GridLinkables.get(wireless.getItem()).link(wireless, GlobalPos.of(w.game.level.dimension(), POS));
        w.game.useItem(w.game.player, wireless);
        assertInstanceOf(ThroughputTerminalWirelessMenu.class, w.game.player.containerMenu);
        assertInstanceOf(WirelessThroughputTerminalScreen.class, w.screen());
        w.run(1, IRON, 1);
        ThroughputTerminalWirelessMenu menu = w.clientMenu();
        assertEquals(List.of(IRON, WATER), menu.getRows().stream().map(TerminalRow::key).toList());
        menu.sendSelectRow(1);
        // Turns on the large unit for row 1 (Water); reopening the same stack shows the flag both
        // in the menu and on the row.
        menu.sendToggleRowUnit();

        w.game.useItem(w.game.player, wireless);
        ThroughputTerminalWirelessMenu reopened = w.clientMenu();
        reopened.sendSelectRow(1);
        w.run(1, IRON, 1);
        assertTrue(reopened.rowLargeUnit);
        assertTrue(reopened.getRows().get(1).largeUnit());
    }
}
