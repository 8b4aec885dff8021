/*
 * Writes a server config file into a temporary run directory before any test. It then checks that
 * its sampling interval of 5 ticks, history capacity of 60 and chart refresh multiplier of 0.5
 * show in an advanced monitor's history and in an opened terminal menu.
 */
package com.velbenia.monitornet;

import static com.velbenia.monitornet.TestWorld.IRON;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velbenia.monitornet.Logic.ThroughputHistory;
import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: the server config file changes sampling, history length and the terminal's intervals. */
class ServerConfigTest {

    @TempDir
    static Path runDir;

    @BeforeAll
    static void writeConfig() throws IOException {
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/ae_monitornet-server.toml"), """
                [throughput_monitor]
                samplingIntervalTicks = 5
                historyCapacity = 60
                chartRefreshMultiplier = 0.5
                """);
        // The run directory is set in @BeforeAll, before any TestWorld is built, so the config
        // written above is in place when the world first reads it.
        System.setProperty("standin.runDir", runDir.toString());
    }

    @Test
    void configChangesSamplingHistoryAndTerminalIntervals() {
        TestWorld w = new TestWorld();
        AdvancedThroughputMonitorPart part = w.advanced(Direction.SOUTH, new ItemStack(Items.IRON_INGOT));
        w.run(20, IRON, 1);
        // 20 ticks sampled every 5 ticks give 4 samples.
        assertEquals(4, part.series(ThroughputHistory.Window.M60, ThroughputHistory.Metric.AMOUNT, 20, false).values().length);
        w.run(400, IRON, 1);
        // After 400 more ticks, far more than 60 samples have been taken, but the history is
        // capped at the configured 60.
        assertEquals(60, part.series(ThroughputHistory.Window.M60, ThroughputHistory.Metric.AMOUNT, 20, false).values().length);

        w.place("throughput_terminal", Direction.UP);
        w.open(Direction.UP);
        ThroughputTerminalMenu menu = w.clientMenu();
        assertEquals(5, menu.sampleIntervalTicks());
        // The menu reports the configured 5-tick sampling, and the chart refresh comes out at 10
        // ticks under the 0.5 multiplier.
        assertEquals(10, menu.chartRefreshIntervalTicks());
    }
}
