/*
 * Exercises the throughput monitor and its configurator item, with a fresh TestWorld in each test.
 * A part is placed on the bus, and TestWorld.run changes the grid's stock by a fixed amount before
 * each game tick. The assertions then read the rate the part reports, its formatted text, the
 * level rendering and its saved NBT. The configurator test checks the result each target gives and
 * how the routine ordinal moves.
 */
package com.velbenia.monitornet;

import static com.velbenia.monitornet.TestWorld.IRON;
import static com.velbenia.monitornet.TestWorld.POS;
import static com.velbenia.monitornet.TestWorld.WATER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.monitornet.Parts.ThroughputMonitorPart;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: the throughput monitor and the configurator. */
class ThroughputMonitorTest {

    private static ItemStack configurator() {
        return TestWorld.stack("ae_monitornet:throughput_monitor_configurator");
    }

    @Test
    void monitorReportsStockChangePerRoutineShowsItAndKeepsItsRoutine() {
        TestWorld w = new TestWorld();
        // Placed with an iron ingot in hand, so the monitor watches IRON, as the NBT check below
        // confirms.
        ThroughputMonitorPart monitor = w.placeWatching("throughput_monitor", Direction.NORTH, new ItemStack(Items.IRON_INGOT));
        w.run(40, IRON, 2);
        // +2 a tick gives 39 intervals of +2 over 40 samples, and 2 × 20 ticks = 40 per second.
        assertEquals(40, monitor.getLastReportedValue(), 1e-9);
        // Items have no unit symbol, so the text is only the signed number; the level rendering
        // adds the item name and the /s suffix.
        assertEquals("+40", monitor.getLastHumanReadableValue());
        assertTrue(TestWorld.drawn(w.game.renderLevel(), "face Iron Ingot '+40/s'"));
        w.run(40, IRON, -1);
        // The per-second span no longer holds any +2 interval, so the rate is -1 × 20 = -20.
        assertEquals(-20, monitor.getLastReportedValue(), 1e-9);

        // On a plain monitor the configurator steps the routine from ordinal 1 (seconds) to 2
        // (minutes).
        w.game.useItemOn(w.game.player, configurator(), POS, Direction.NORTH);
        assertEquals("m", monitor.getWorkRoutineUnit());
        w.run(100, IRON, 3);
        // Per minute the span covers all 180 samples: 39 intervals of +2, 40 of -1, 100 of +3.
        assertEquals((39 * 2 - 40 + 100 * 3) / 179.0 * 1200, monitor.getLastReportedValue(), 1e-6);

        // Round trip into a new part made by the same part item; the routine and the watched key
        // must both survive.
        CompoundTag saved = new CompoundTag();
        monitor.writeToNBT(saved, RegistryAccess.INSTANCE);
        ThroughputMonitorPart loaded = (ThroughputMonitorPart) monitor.getPartItem().createPart();
        loaded.readFromNBT(saved, RegistryAccess.INSTANCE);
        assertEquals(2, loaded.getRoutineOrdinal());
        assertEquals(IRON, loaded.getDisplayed());
    }

    @Test
    void fluidRateIsShownInMilliBucketsAndANewKeyRestartsTheSamples() {
        TestWorld w = new TestWorld();
        ThroughputMonitorPart monitor = w.placeWatching("throughput_monitor", Direction.NORTH, new ItemStack(Items.WATER_BUCKET));
        // 1500 mB a tick × 20 ticks = 30000 mB a second, shown as +30KmB.
        w.run(30, WATER, 1500);
        assertEquals("+30KmB", monitor.getLastHumanReadableValue());
        // Using the part with an iron ingot switches the watched key to IRON.
        w.game.usePart(w.game.player, new ItemStack(Items.IRON_INGOT), POS, Direction.NORTH);
        w.run(1, IRON, 5);
        // Only one sample exists since the switch, so there is no interval yet and the rate is 0.
        assertEquals(0, monitor.getLastReportedValue());
    }

    @Test
    void configuratorCyclesOpensOrPasses() {
        TestWorld w = new TestWorld();
        ThroughputMonitorPart monitor = w.placeWatching("throughput_monitor", Direction.NORTH, new ItemStack(Items.IRON_INGOT));
        AdvancedThroughputMonitorPart advanced = w.place("advanced_throughput_monitor", Direction.SOUTH);
        w.place("throughput_terminal", Direction.UP);

        // The client answers success without acting.
        UseOnContext onClient = new UseOnContext(w.game.clientPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.NORTH, POS, false));
        w.game.clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, configurator());
        assertEquals(InteractionResult.SUCCESS, configurator().getItem().useOn(onClient));
        assertEquals(1, monitor.getRoutineOrdinal());

        // Server uses step the ordinal 1 → 2 → 3 and then wrap to 0, so there are four routines.
        for (int expected : new int[] {2, 3, 0}) {
            assertEquals(InteractionResult.CONSUME, w.game.useItemOn(w.game.player, configurator(), POS, Direction.NORTH));
            assertEquals(expected, monitor.getRoutineOrdinal());
        }
        // On the advanced monitor the configurator opens its menu instead of stepping the routine,
        // which stays at 1.
        assertEquals(InteractionResult.CONSUME, w.game.useItemOn(w.game.player, configurator(), POS, Direction.SOUTH));
        assertInstanceOf(AdvancedThroughputMonitorMenu.class, w.game.player.containerMenu);
        assertEquals(1, advanced.getRoutineOrdinal());

        // A terminal, an empty side and a position with no cable bus all give PASS.
        assertEquals(InteractionResult.PASS, w.game.useItemOn(w.game.player, configurator(), POS, Direction.UP));
        assertEquals(InteractionResult.PASS, w.game.useItemOn(w.game.player, configurator(), POS, Direction.EAST));
        assertEquals(InteractionResult.PASS, w.game.useItemOn(w.game.player, configurator(), new BlockPos(5, 64, 5), Direction.UP));
    }
}
