/*
 * Client-only setup for the mod's items and screens. Four items get a tint handler that maps each
 * tint index through AEColor.TRANSPARENT and ignores the stack. Client setup installs the client
 * packet handler and binds each menu type to its AE2 screen class and layout JSON. The wireless
 * terminal screen is bound by the ae2wtlib hook when that mod is loaded and directly otherwise,
 * and both terminal bindings share one layout file.
 */
package com.velbenia.aetm;

import appeng.api.util.AEColor;
import appeng.init.client.InitScreens;

import com.velbenia.aetm.Init.ModItems;
import com.velbenia.aetm.client.TerminalClientPackets;
import com.velbenia.aetm.client.gui.AdvancedThroughputMonitorScreen;
import com.velbenia.aetm.client.gui.ThroughputTerminalScreen;
import com.velbenia.aetm.client.gui.WirelessThroughputTerminalScreen;
import com.velbenia.aetm.menu.AdvancedThroughputMonitorMenu;
import com.velbenia.aetm.menu.ThroughputTerminalMenu;
import com.velbenia.aetm.menu.ThroughputTerminalWirelessMenu;
import com.velbenia.aetm.network.AetmNetwork;
import com.velbenia.aetm.xmod.ae2wtlib.AE2WtLibClientHook;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * value = Dist.CLIENT means these handlers are subscribed only on the physical client.
 */
@Mod.EventBusSubscriber(modid = AeMonitorNet.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    /**
     * 注册物品着色处理器
     * 让游戏知道如何为我们的物品应用不同的颜色
     */
    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // 注册所有使用着色的物品
        event.getItemColors().m_92689_(
                (stack, tintIndex) -> AEColor.TRANSPARENT.getVariantByTintIndex(tintIndex),
                ModItems.THROUGHPUT_MONITOR.get(),
                ModItems.ADVANCED_THROUGHPUT_MONITOR.get(),
                ModItems.THROUGHPUT_TERMINAL.get(),
                ModItems.WIRELESS_THROUGHPUT_TERMINAL.get());
    }

    /**
     * 客户端设置：注册网络客户端处理器 + 注册吞吐监控终端菜单对应的 AE2 Screen。
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs this block on the main thread rather than on the parallel setup worker.
        event.enqueueWork(() -> {
            AetmNetwork.setClientHandler(TerminalClientPackets::handle);

            // 高级吞吐量监控器 → 专用吞吐量监控器屏幕
            InitScreens.register(AdvancedThroughputMonitorMenu.TYPE,
                    AdvancedThroughputMonitorScreen::new,
                    "/screens/advanced_throughput_monitor.json");

            // 吞吐量终端 → 专用 ThroughputTerminalScreen
            InitScreens.register(ThroughputTerminalMenu.TYPE, ThroughputTerminalScreen::new,
                    "/screens/throughput_terminal.json");

            // 无线吞吐量终端：有 ae2wtlib 时交给 AE2WtLibClientHook 注册屏幕；
            // 否则用同款布局 JSON 注册 WirelessThroughputTerminalScreen。
            if (ModList.get().isLoaded("ae2wtlib")) {
                // This branch tests the same mod id as ModItems.createWirelessTerminal, so the
                // screen path matches whichever wireless item class was registered.
                AE2WtLibClientHook.registerWirelessTerminalScreen(
                        "/screens/throughput_terminal.json");
            } else {
                // ThroughputTerminalWirelessMenu gets the wired terminal's layout JSON, so edits
                // to that file change both screens.
                InitScreens.register(ThroughputTerminalWirelessMenu.TYPE,
                        WirelessThroughputTerminalScreen::new,
                        "/screens/throughput_terminal.json");
            }
        });
    }
}
