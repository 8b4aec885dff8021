/*
 * JUnit tests of the advanced monitor built on TestWorld. One follows a water monitor through its
 * sampled amounts, the client menu's synced text, the unit, window and metric actions, an NBT
 * round trip and a ghost-slot change. The other renders the screen, clicks each of the four
 * buttons at its panel position and checks the part's settings.
 */
package com.velbenia.monitornet;

import static com.velbenia.monitornet.TestWorld.IRON;
import static com.velbenia.monitornet.TestWorld.WATER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.monitornet.client.gui.AdvancedThroughputMonitorScreen;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: the advanced monitor, its menu and its screen. */
class AdvancedMonitorTest {

    private static int amountSamples(AdvancedThroughputMonitorPart part) {
        // The number of values in the part's AMOUNT series for the M60 window, which serves as the
        // count of stored samples.
        return part.series(ThroughputHistory.Window.M60, ThroughputHistory.Metric.AMOUNT, 20, false).values().length;
    }

    @Test
    void ghostSlotSamplingSyncUnitsAndSettingsRoundTrip() {
        TestWorld w = new TestWorld();
        AdvancedThroughputMonitorPart part = w.advanced(Direction.SOUTH, new ItemStack(Items.WATER_BUCKET));
        assertEquals(WATER, part.getDisplayed());

        // 30 ticks at one sample per 10 ticks gives 3 samples, and the menu's chart data decodes
        // to the same 3 values.
        w.run(30, WATER, 100);
        // The default sampling interval is 10 ticks.
        assertEquals(3, amountSamples(part));
        AdvancedThroughputMonitorMenu menu = w.clientMenu();
        assertEquals("Water", menu.displayedItemName);
        // The stored 3,000mB is 30 ticks of 100 mB. The 2,000mB rate is 100 per tick over the
        // one-second routine, 100 × 20.
        assertEquals("3,000mB", menu.amountText);
        assertEquals("2,000mB", menu.rateText);
        assertEquals("mB", menu.valueUnit);
        assertTrue(menu.fluidDisplayed);
        assertEquals(3, ThroughputHistory.decode(menu.chartData).values().length);

        // The actions are sent from the client menu, and their results show only after one more
        // tick has synced them back.
        menu.sendToggleFluidUnit();
        menu.sendCycleChartWindow();
        menu.sendCycleChartMetric();
        w.run(1, WATER, 100);
        // In unit B the same values read 3B and 2.00B. One press each moves the window to 10m and
        // the metric to ACCELERATION.
        assertEquals("3B", menu.amountText);
        assertEquals("2.00B", menu.rateText);
        assertEquals("10m", menu.chartWindow);
        assertEquals(ThroughputHistory.Metric.ACCELERATION.ordinal(), menu.chartMetric);

        CompoundTag saved = new CompoundTag();
        part.writeToNBT(saved, RegistryAccess.INSTANCE);
        // A fresh part from the same part item reads the saved tag, so the window, metric, unit
        // and ghost key must all survive the write and read.
        AdvancedThroughputMonitorPart loaded = (AdvancedThroughputMonitorPart) part.getPartItem().createPart();
        loaded.readFromNBT(saved, RegistryAccess.INSTANCE);
        assertEquals(ThroughputHistory.Window.M10, loaded.getChartWindow());
        assertEquals(ThroughputHistory.Metric.ACCELERATION, loaded.getChartMetric());
        assertTrue(loaded.isFluidUnitB());
        assertEquals(WATER, loaded.getConfig().getKey(0));

        // Changing the ghost to iron switches the displayed key and leaves the history with no
        // samples.
        w.setGhost(new ItemStack(Items.IRON_INGOT));
        assertEquals(IRON, part.getDisplayed());
        assertEquals(0, amountSamples(part));
    }

    @Test
    void screenShowsTheMonitorAndItsButtonsChangeThePart() {
        TestWorld w = new TestWorld();
        AdvancedThroughputMonitorPart part = w.advanced(Direction.SOUTH, new ItemStack(Items.WATER_BUCKET));
        w.run(40, WATER, 50);
        AdvancedThroughputMonitorScreen screen = w.screen();
        // Stored 2,000mB is 40 ticks of 50 mB, and the 1,000mB/s rate is 50 per tick times 20.
        List<String> drawn = w.render();
        assertTrue(TestWorld.drawn(drawn, "text 'Water'"));
        assertTrue(TestWorld.drawn(drawn, "text 'Stored: 2,000mB'"));
        assertTrue(TestWorld.drawn(drawn, "text 'Rate: 1,000mB/s'"));
        assertTrue(TestWorld.drawn(drawn, "icon minecraft:water"));
        assertTrue(TestWorld.drawn(drawn, "mesh QUADS x3"));

        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();
        // Each click lands 2 pixels inside a button on the row at y 40: routine at x 8, unit at
        // 46, window at 84 and metric at 122. The routine goes from 1 to 2.
        screen.mouseClicked(left + 10, top + 42, 0);
        assertEquals(2, part.getRoutineOrdinal());
        screen.mouseClicked(left + 48, top + 42, 0);
        assertTrue(part.isFluidUnitB());
        screen.mouseClicked(left + 86, top + 42, 0);
        assertEquals(ThroughputHistory.Window.M10, part.getChartWindow());
        screen.mouseClicked(left + 124, top + 42, 0);
        assertEquals(ThroughputHistory.Metric.ACCELERATION, part.getChartMetric());

        // The unit button is only there for fluids.
        w.setGhost(new ItemStack(Items.IRON_INGOT));
        w.run(1, IRON, 1);
        w.render();
        // With iron displayed, the hidden unit button takes no click, so isFluidUnitB stays true
        // and no B label is drawn.
        screen.mouseClicked(left + 48, top + 42, 0);
        assertTrue(part.isFluidUnitB());
        assertFalse(TestWorld.drawn(w.render(), "text 'B'"));
    }
}
