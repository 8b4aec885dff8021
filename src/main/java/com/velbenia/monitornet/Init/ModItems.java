/*
 * Holds the mod's deferred item register and the lazily built values it depends on. Three part
 * items wrap AE2's PartItem around their part classes, and the configurator is a plain item. The
 * wireless terminal entry's supplier returns a cached instance whose type is chosen by whether
 * ae2wtlib is loaded. A separate check against a fixed list of mod ids decides, once and then from
 * cache, whether the basic monitor should be offered; other classes read that result through
 * providesBasicMonitor().
 */
package com.velbenia.monitornet.Init;

import appeng.items.parts.PartItem;

import com.velbenia.monitornet.AeMonitorNet;
import com.velbenia.monitornet.Items.ThroughputMonitorConfigurator;
import com.velbenia.monitornet.Items.WirelessThroughputTerminalItem;
import com.velbenia.monitornet.Parts.AdvancedThroughputMonitorPart;
import com.velbenia.monitornet.Parts.ThroughputMonitorPart;
import com.velbenia.monitornet.Parts.ThroughputTerminalPart;
import com.velbenia.monitornet.xmod.ae2wtlib.AE2WtLibHook;
import com.velbenia.monitornet.xmod.ae2wtlib.AE2WtLibPlugin;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 集中注册本模组的所有物品：监控器配置器、吞吐监控器（零件物品）、
 * 吞吐终端（零件物品）、以及无线终端。
 */
public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, AeMonitorNet.MODID);

    // ========================================================================
    // 共存检测：是否提供"基础通量监控器"
    // ----------------------------------------------------------------------------
    // 若已加载附带同类监控器的第三方 mod，就不在创造标签里显示"吞吐量监控器"。
    // 只检测第三方 modid，不碰对方 API；结果在首次查询时缓存。
    private static final String[] PROVIDER_MODIDS = { "advanced_ae", "aebackports", "aaemonitor" };

    /**
     * Null means not yet computed. Once set, it holds the result of providesBasicMonitor(), so it
     * is true when no provider mod was found.
     */
    private static Boolean basicMonitorProvided;

    /**
     * Returns true as soon as any one id in PROVIDER_MODIDS is loaded.
     */
    private static boolean isProviderLoaded() {
        ModList ml = ModList.get();
        // If the mod list is not available yet, no provider is assumed and the basic monitor is
        // offered; because of the caching, that answer then sticks.
        if (ml == null) return false;
        for (String id : PROVIDER_MODIDS) {
            if (ml.isLoaded(id)) return true;
        }
        return false;
    }

    /** 本模组应提供"吞吐量监控器"吗？→ 未检测到提供同类监控器的模组时返回 true。 */
    public static boolean providesBasicMonitor() {
        // Example: with advanced_ae loaded, isProviderLoaded() returns true and this caches false,
        // so the creative tab omits the basic monitor. The check never runs again after the first
        // call.
        if (basicMonitorProvided == null) basicMonitorProvided = !isProviderLoaded();
        return basicMonitorProvided;
    }

    /** 监控器配置器。 */
    public static final DeferredHolder<Item, Item> THROUGHPUT_MONITOR_CONFIGURATOR =
            ITEMS.register("throughput_monitor_configurator",
                    () -> new ThroughputMonitorConfigurator(new Item.Properties()));

    /** 吞吐量监控器：零件物品。 */
    public static final DeferredHolder<Item, PartItem<ThroughputMonitorPart>> THROUGHPUT_MONITOR =
            ITEMS.register("throughput_monitor",
                    () -> new PartItem<>(new Item.Properties(),
                            ThroughputMonitorPart.class,
                            ThroughputMonitorPart::new));

    /** 高级吞吐量监控器：零件物品。 */
    public static final DeferredHolder<Item, PartItem<AdvancedThroughputMonitorPart>> ADVANCED_THROUGHPUT_MONITOR =
            ITEMS.register("advanced_throughput_monitor",
                    () -> new PartItem<>(new Item.Properties(),
                            AdvancedThroughputMonitorPart.class,
                            AdvancedThroughputMonitorPart::new));

    /**
     * 吞吐终端：零件物品，放置后 host = {@link ThroughputTerminalPart}。
     */
    public static final DeferredHolder<Item, PartItem<ThroughputTerminalPart>> THROUGHPUT_TERMINAL =
            ITEMS.register("throughput_terminal",
                    () -> new PartItem<>(new Item.Properties(),
                            ThroughputTerminalPart.class,
                            ThroughputTerminalPart::new));

    /**
     * 无线终端实例，首次使用时创建：装了 ae2wtlib 时用它的通用终端物品，
     * 否则用本模组的 {@link WirelessThroughputTerminalItem}（堆叠上限 1）。
     */
    private static Item wirelessTerminal;

    /**
     * Returns the same instance on every call, so the registry supplier and any other caller share
     * one item object.
     */
    public static Item wirelessTerminal() {
        if (wirelessTerminal == null) {
            wirelessTerminal = createWirelessTerminal();
        }
        return wirelessTerminal;
    }

    /**
     * 注册名 {@code wireless_throughput_terminal}，物品由 {@link #wirelessTerminal()} 提供。
     */
    public static final DeferredHolder<Item, Item> WIRELESS_THROUGHPUT_TERMINAL =
            ITEMS.register("wireless_throughput_terminal",
                    ModItems::wirelessTerminal);

    private static Item createWirelessTerminal() {
        // Only one of the two item classes is created per run, and which one depends solely on
        // AE2WtLibPlugin.isLoaded().
        if (AE2WtLibPlugin.isLoaded()) {
            return AE2WtLibHook.createUniversalTerminalItem();   // ae2wtlib 通用终端
        }
        return new WirelessThroughputTerminalItem(new Item.Properties().stacksTo(1));
    }
}
