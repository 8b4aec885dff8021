/*
 * After one game boot shared by every test, checks what loading the mod leaves behind. It confirms
 * that the five items, the creative tab, the three menus, the server config, the client-bound row
 * packet, the menu screens, the wireless link handler and the event subscribers are all
 * registered. It also checks the tab's icon and item order, the guide's single page and the colour
 * each item takes per tint layer. The last test scans the main Java sources for quoted language
 * keys under the mod's namespace and requires every match, and every mod item's description id, to
 * resolve in the loaded language.
 */
package com.velbenia.monitornet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.features.GridLinkables;
import appeng.api.util.AEColor;
import appeng.items.tools.powered.WirelessTerminalItem;

import com.velbenia.monitornet.Init.ModItems;
import com.velbenia.monitornet.Items.WirelessThroughputTerminalItem;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;
import com.velbenia.monitornet.network.TerminalRowsPacket;

import guideme.Guide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Loader;

/** Jobs 1, 2, 14 and 15 without other mods; every language key the program names. */
class ModLoadingTest {

    /**
     * Runs once for the whole class, so every test reads the registries, Loader state and language
     * that exist after this construction.
     */
    @BeforeAll
    static void boot() {
        new Game();
    }

    @Test
    void loaderRegistersItemsTabMenusConfigPayloadScreensAndHandlers() {
        // Each path is looked up under the mod id, and the name doubles as the failure message, so
        // a missing item is reported by name.
        for (String name : List.of("throughput_monitor_configurator", "throughput_monitor", "advanced_throughput_monitor",
                "throughput_terminal", "wireless_throughput_terminal")) {
            assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(AeMonitorNet.MODID, name)), name);
        }
        assertInstanceOf(WirelessThroughputTerminalItem.class, ModItems.WIRELESS_THROUGHPUT_TERMINAL.get());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ResourceLocation.fromNamespaceAndPath(AeMonitorNet.MODID, "ae_monitornet")));
        // The three menu types are fetched under the ae2 namespace, not the mod id, and must be
        // the very objects the menu classes expose.
        assertEquals(AdvancedThroughputMonitorMenu.TYPE, BuiltInRegistries.MENU.get(ResourceLocation.parse("ae2:advanced_throughput_monitor")));
        assertEquals(ThroughputTerminalMenu.TYPE, BuiltInRegistries.MENU.get(ResourceLocation.parse("ae2:throughput_terminal")));
        assertEquals(ThroughputTerminalWirelessMenu.TYPE, BuiltInRegistries.MENU.get(ResourceLocation.parse("ae2:wireless_throughput_terminal")));
        // The server slot must hold MonitorNetConfig.SPEC itself; any other spec, or none, fails.
        assertEquals(MonitorNetConfig.SPEC, Loader.container().configs().get(ModConfig.Type.SERVER));
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(TerminalRowsPacket.TYPE.id()));
        assertTrue(MenuScreens.registered().keySet().containsAll(List.of(AdvancedThroughputMonitorMenu.TYPE,
                ThroughputTerminalMenu.TYPE, ThroughputTerminalWirelessMenu.TYPE)));
        // The wireless terminal must reuse WirelessTerminalItem's link handler, which TerminalTest
        // later calls to link a stack to a grid position.
        assertEquals(WirelessTerminalItem.LINKABLE_HANDLER, GridLinkables.get(ModItems.WIRELESS_THROUGHPUT_TERMINAL.get()));
        assertTrue(Loader.subscribers().containsAll(List.of(CommonEvents.class, ClientEvents.class,
                com.velbenia.monitornet.network.MonitorNetNetwork.class, com.velbenia.monitornet.client.TerminalClientPackets.class)));
    }

    @Test
    void creativeTabListsTheItemsInOrderUnderItsTitle() {
        CreativeModeTab tab = AeMonitorNet.TAB.get();
        assertEquals("AE MonitorNet", tab.getDisplayName().getString());
        // The configurator is the tab icon, and the display list must match this exact order, so
        // adding or reordering tab entries changes this test.
        assertEquals(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get(), tab.getIconItem().getItem());
        assertEquals(List.of(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get(), ModItems.THROUGHPUT_MONITOR.get(),
                        ModItems.ADVANCED_THROUGHPUT_MONITOR.get(), ModItems.THROUGHPUT_TERMINAL.get(),
                        ModItems.WIRELESS_THROUGHPUT_TERMINAL.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void guideIsBuiltFromItsFolder() {
        Guide guide = Guide.registered().get(ResourceLocation.fromNamespaceAndPath(AeMonitorNet.MODID, "guide"));
        // The guide is looked up by the id mod id plus "guide" and must have index.md as its only
        // page.
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath(AeMonitorNet.MODID, "index.md")), guide.getPages());
    }

    @Test
    void partAndTerminalItemsTakeTheTransparentTintAboveLayerZero() {
        // Covers the four placeable or terminal items. Layer 0 must return -1 (opaque white, so no
        // tint), while layers 1 to 3 return the transparent colour's variant for that layer with
        // the alpha byte forced to 0xFF by the OR.
        for (var holder : List.of(ModItems.THROUGHPUT_MONITOR, ModItems.ADVANCED_THROUGHPUT_MONITOR,
                ModItems.THROUGHPUT_TERMINAL, ModItems.WIRELESS_THROUGHPUT_TERMINAL)) {
            ItemStack stack = new ItemStack(holder.get());
            assertEquals(-1, Loader.ITEM_COLORS.getColor(stack, 0));
            for (int tint = 1; tint <= 3; tint++) {
                assertEquals(0xFF000000 | AEColor.TRANSPARENT.getVariantByTintIndex(tint), Loader.ITEM_COLORS.getColor(stack, tint));
            }
        }
        // The configurator is left out of the tinting, so even layer 1 gives -1.
        assertEquals(-1, Loader.ITEM_COLORS.getColor(new ItemStack(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get()), 1));
    }

    @Test
    void everyLanguageKeyTheProgramNamesResolves() throws IOException {
        // Group 1 captures the text between double quotes when it starts with gui., item. or
        // itemGroup. directly followed by ae_monitornet and then lowercase letters, digits,
        // underscores or dots. For example, a literal "item.ae_monitornet.throughput_monitor"
        // yields the key without its quotes. Keys assembled at run time from pieces are not seen.
        Pattern key = Pattern.compile("\"((?:gui|item|itemGroup)\\.ae_monitornet[a-z0-9_.]*)\"");
        // The path is relative, so the test only finds the sources when the working directory is
        // the project root.
        Path sources = Path.of("src", "main", "java", "com", "velbenia", "monitornet");
        int found = 0;
        try (Stream<Path> files = Files.walk(sources)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = key.matcher(Files.readString(file));
                while (m.find()) {
                    found++;
                    assertTrue(Language.getInstance().has(m.group(1)), m.group(1) + " in " + file.getFileName());
                }
            }
        }
        // Guards against a vacuous pass: with a wrong path or pattern, found stays 0 and this
        // fails.
        assertTrue(found > 20);
        // Item description ids are built at run time rather than written as literals, so they are
        // checked separately against the language.
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(AeMonitorNet.MODID)).forEach(id ->
                assertTrue(Language.getInstance().has(BuiltInRegistries.ITEM.get(id).getDescriptionId()), id.toString()));
    }
}
