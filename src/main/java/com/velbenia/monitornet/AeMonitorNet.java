/*
 * Mod entry point. It declares a deferred creative tab listing the mod's items. In the constructor
 * it attaches the item and tab registers to the mod event bus, registers wireless terminals with
 * the ae2wtlib integration and registers the server config. The tab's contents are filled through
 * the displayItems callback, so the item holders are only resolved when the tab is populated,
 * after registration has run.
 */
package com.velbenia.monitornet;

import com.velbenia.monitornet.Init.ModItems;
import com.velbenia.monitornet.xmod.ae2wtlib.AE2WtLibPlugin;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(AeMonitorNet.MODID)
public class AeMonitorNet {

    public static final String MODID = "ae_monitornet";

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("ae_monitornet", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .icon(() -> new ItemStack(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get());
                        // The basic monitor is listed only when providesBasicMonitor() is true,
                        // meaning none of the companion mods it checks is loaded; the other four
                        // items are always listed.
                        if (ModItems.providesBasicMonitor()) {
                            // 检测到提供同类监控器的模组时，不在标签里显示本模组的基础监控器
                            output.accept(ModItems.THROUGHPUT_MONITOR.get());
                        }
                        output.accept(ModItems.ADVANCED_THROUGHPUT_MONITOR.get());
                        output.accept(ModItems.THROUGHPUT_TERMINAL.get());
                        output.accept(ModItems.WIRELESS_THROUGHPUT_TERMINAL.get());
                    })
                    .build());

    public AeMonitorNet(IEventBus modEventBus, ModContainer modContainer) {
        // Both deferred registers must be attached to the bus here, in the constructor, or their
        // entries are never created and the holders used by the tab stay unresolved.
        ModItems.ITEMS.register(modEventBus);
        TABS.register(modEventBus);
        AE2WtLibPlugin.registerTerminals();
        // 注册服务端配置（监控器采样间隔等）。
        modContainer.registerConfig(ModConfig.Type.SERVER, MonitorNetConfig.SPEC);
    }

}
