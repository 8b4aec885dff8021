package com.velbenia.aetm.Init;

import static com.velbenia.aetm.AeMonitorNet.MODID;

import appeng.items.parts.PartItem;

import com.velbenia.aetm.Items.ThroughputMonitorConfigurator;
import com.velbenia.aetm.Items.WirelessThroughputTerminalItem;
import com.velbenia.aetm.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.aetm.Parts.ThroughputMonitorPart;
import com.velbenia.aetm.Parts.ThroughputTerminalPart;
import com.velbenia.aetm.xmod.ae2wtlib.UniversalThroughputTerminalItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 物品注册
 */
public class ModItems {

    // === 注册表 ===
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    // === Provider detection ===
    // When ANY equivalent monitor is provided by another mod (Advanced AE / AEBackports /
    // AAE Monitor), our BASE monitor becomes redundant, so it is hidden from the creative tab.
    // The item itself stays registered. The ADVANCED monitor is never hidden.
    private static final String[] PROVIDER_MODIDS = { "advanced_ae", "aebackports", "aaemonitor" };
    /**
     * Null means not yet resolved; after the first call the answer is fixed for the session.
     */
    private static Boolean basicMonitorProvided;

    /** True if any variant provider is loaded. */
    private static boolean isProviderLoaded() {
        ModList ml = ModList.get();
        // With no ModList yet, this counts as no provider; because the result is cached, a call
        // this early decides the outcome for good.
        if (ml == null) return false;
        // Any single listed mod being loaded is enough.
        for (String id : PROVIDER_MODIDS) if (ml.isLoaded(id)) return true;
        return false;
    }

    /**
     * True when OUR base {@code throughput_monitor} should be the one shown (no equivalent
     * provider present). Used by the creative tab. Resolved lazily and cached.
     */
    public static boolean providesBasicMonitor() {
        // Assigned as the negation: true means no provider is present and our base monitor is
        // shown.
        if (basicMonitorProvided == null) basicMonitorProvided = !isProviderLoaded();
        return basicMonitorProvided;
    }

    // === 注册物品 ===
    public static final RegistryObject<Item> THROUGHPUT_MONITOR_CONFIGURATOR = ITEMS.register(
            "throughput_monitor_configurator", () -> new ThroughputMonitorConfigurator(new Item.Properties()));

    // 普通吞吐量监控器（PartItem）
    public static final RegistryObject<PartItem<ThroughputMonitorPart>> THROUGHPUT_MONITOR = ITEMS.register(
            "throughput_monitor", () -> new PartItem<>(new Item.Properties(),
                    ThroughputMonitorPart.class, ThroughputMonitorPart::new));

    // 高级吞吐量监控器（PartItem）
    public static final RegistryObject<PartItem<AdvancedThroughputMonitorPart>> ADVANCED_THROUGHPUT_MONITOR = ITEMS.register(
            "advanced_throughput_monitor", () -> new PartItem<>(new Item.Properties(),
                    AdvancedThroughputMonitorPart.class, AdvancedThroughputMonitorPart::new));

    // 吞吐量终端（PartItem）
    public static final RegistryObject<PartItem<ThroughputTerminalPart>> THROUGHPUT_TERMINAL = ITEMS.register(
            "throughput_terminal", () -> new PartItem<>(new Item.Properties(),
                    ThroughputTerminalPart.class, ThroughputTerminalPart::new));

    // 无线吞吐量终端：装了 ae2wtlib 时为 UniversalThroughputTerminalItem，否则为 WirelessThroughputTerminalItem
    public static final RegistryObject<Item> WIRELESS_THROUGHPUT_TERMINAL = ITEMS.register(
            "wireless_throughput_terminal", () -> createWirelessTerminal());

    private static final String AE2WTLIB_MODID = "ae2wtlib";
    /**
     * Runs inside the registry supplier, so the class is chosen once per session; a world cannot
     * switch between the two item classes without a restart.
     */
    private static Item createWirelessTerminal() {
        var props = new Item.Properties().m_41487_(1);
        ModList ml = ModList.get();
        // Must agree with the ae2wtlib check in ClientEvents, which registers the matching screen.
        return (ml != null && ml.isLoaded(AE2WTLIB_MODID))
                ? new UniversalThroughputTerminalItem(props)   // 装了 ae2wtlib：接 WT 生态
                : new WirelessThroughputTerminalItem(props);   // 没装：打开我们自己的无线·吞吐量终端
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
