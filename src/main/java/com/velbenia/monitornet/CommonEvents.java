/*
 * Common-side mod-bus subscriber that registers the three menu types and links the wireless
 * terminal into AE2's grid-linking system. Menu types are written directly into the menu registry
 * during its RegisterEvent, under ids in AE2's namespace from AppEng.makeId. Each registration is
 * skipped if that id is already present. The linkable handler is installed during common setup on
 * the main thread, and only if no handler is already present for the item.
 */
package com.velbenia.monitornet;

import appeng.api.features.GridLinkables;
import appeng.core.AppEng;
import appeng.items.tools.powered.WirelessTerminalItem;

import com.velbenia.monitornet.Init.ModItems;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * 通用（服务端+客户端）注册：菜单类型、无线终端的 linkable handler。
 */
@EventBusSubscriber(modid = AeMonitorNet.MODID, bus = EventBusSubscriber.Bus.MOD)
public class CommonEvents {

    /**
     * 注册菜单类型，只处理 {@code Registries.MENU} 的注册事件。
     */
    @SubscribeEvent
    public static void onRegisterMenu(RegisterEvent event) {
        // RegisterEvent fires once per registry, so every registry other than the menu registry is
        // ignored here.
        if (!event.getRegistryKey().equals(Registries.MENU)) return;

        Registry<MenuType<?>> registry = event.getRegistry();
        registerMenu(registry, AppEng.makeId("advanced_throughput_monitor"), AdvancedThroughputMonitorMenu.TYPE);
        registerMenu(registry, AppEng.makeId("throughput_terminal"),         ThroughputTerminalMenu.TYPE);
        registerMenu(registry, AppEng.makeId("wireless_throughput_terminal"), ThroughputTerminalWirelessMenu.TYPE);
    }

    /**
     * 仅当菜单 ID 尚未被注册时才注册，已存在则跳过。
     */
    private static void registerMenu(Registry<MenuType<?>> registry, ResourceLocation id, MenuType<?> type) {
        // Checking first keeps an entry already present under this id and avoids registering the
        // same id twice.
        if (registry.containsKey(id)) return;
        Registry.register(registry, id, type);
    }

    /**
     * 把无线终端的网格连接能力登记进 {@link GridLinkables}（尚未登记时），
     * 使用 AE2 内置的 {@link WirelessTerminalItem#LINKABLE_HANDLER}。
     */
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            Item wirelessTerminal = ModItems.WIRELESS_THROUGHPUT_TERMINAL.get();
            // Checking first leaves untouched any handler already registered for this item.
            if (GridLinkables.get(wirelessTerminal) == null) {
                GridLinkables.register(wirelessTerminal, WirelessTerminalItem.LINKABLE_HANDLER);
            }
        });
    }
}
