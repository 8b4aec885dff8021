/*
 * Registers the three throughput menu types under AE2-namespaced ids during the menu registry
 * event and skips any id already taken. In common setup it gives the wireless terminal item AE2's
 * wireless grid-link handler unless one is already set.
 */
package com.velbenia.aetm;

import appeng.api.features.GridLinkables;
import appeng.core.AppEng;
import appeng.items.tools.powered.WirelessTerminalItem;

import com.velbenia.aetm.Init.ModItems;
import com.velbenia.aetm.menu.AdvancedThroughputMonitorMenu;
import com.velbenia.aetm.menu.ThroughputTerminalMenu;
import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * 通用（双端）MOD 总线事件：在 {@link RegisterEvent} 中注册 MenuType，
 * 并在通用设置时给无线吞吐量终端注册 GridLinkable。
 */
@Mod.EventBusSubscriber(modid = AeMonitorNet.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonEvents {

    @SubscribeEvent
    public static void onRegisterMenu(RegisterEvent event) {
        // RegisterEvent fires once per registry, so every other registry returns here and the
        // menus are added only in the matching one.
        if (!event.getRegistryKey().equals(Registries.f_256798_)) return;
        // AppEng.makeId puts these ids in AE2's namespace rather than under MODID.
        registerMenu(AppEng.makeId("advanced_throughput_monitor"), AdvancedThroughputMonitorMenu.TYPE);
        registerMenu(AppEng.makeId("throughput_terminal"), ThroughputTerminalMenu.TYPE);
        registerMenu(AppEng.makeId("wireless_throughput_terminal"), ThroughputTerminalWirelessMenu.TYPE);
    }

    /** 注册表中已有同 id 时跳过。 */
    private static void registerMenu(ResourceLocation id, MenuType<?> type) {
        // If the id is taken, the existing entry stays and this TYPE is left unregistered under
        // it.
        if (ForgeRegistries.MENU_TYPES.containsKey(id)) return;
        ForgeRegistries.MENU_TYPES.register(id, type);
    }

    /**
     * 给无线吞吐量终端 Item 注册 GridLinkable（尚未注册时），使用 AE2 无线终端的 LINKABLE_HANDLER。
     */
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            Item item = ModItems.WIRELESS_THROUGHPUT_TERMINAL.get();
            // The null check keeps any handler already linked to the item, so only an unlinked
            // item gets LINKABLE_HANDLER.
            if (GridLinkables.get(item) == null) {
                GridLinkables.register(item, WirelessTerminalItem.LINKABLE_HANDLER);
            }
        });
    }
}
