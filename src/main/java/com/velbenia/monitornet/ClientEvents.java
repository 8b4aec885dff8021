/*
 * Client-only mod-bus subscriber that tints the four monitor and terminal items, binds the mod's
 * menu types to their screen classes and style JSON, and installs the client packet handler. It
 * also registers the GuideME guide from the static initializer, so that happens once, when the
 * class is first loaded, rather than in response to an event. The wireless terminal screen comes
 * either from the ae2wtlib hook or from the standalone fallback menu, depending on whether
 * ae2wtlib is loaded, so exactly one of the two is bound.
 */
package com.velbenia.monitornet;

import appeng.api.util.AEColor;
import appeng.init.client.InitScreens;

import com.velbenia.monitornet.Init.ModItems;
import com.velbenia.monitornet.client.TerminalClientPackets;
import com.velbenia.monitornet.client.gui.AdvancedThroughputMonitorScreen;
import com.velbenia.monitornet.client.gui.ThroughputTerminalScreen;
import com.velbenia.monitornet.client.gui.WirelessThroughputTerminalScreen;
import com.velbenia.monitornet.menu.AdvancedThroughputMonitorMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.menu.ThroughputTerminalWirelessMenu;
import com.velbenia.monitornet.network.MonitorNetNetwork;
import com.velbenia.monitornet.xmod.ae2wtlib.AE2WtLibClientHook;
import com.velbenia.monitornet.xmod.ae2wtlib.AE2WtLibPlugin;

import guideme.Guide;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端注册：物品染色、菜单-Screen 绑定、指南注册。
 */
@EventBusSubscriber(modid = AeMonitorNet.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    private static final ResourceLocation GUIDE_ID = ResourceLocation.fromNamespaceAndPath(AeMonitorNet.MODID, "guide");

    /** GuideME 指南文件夹。 */
    private static final String GUIDE_FOLDER = "ae2guide";

    private static final Logger LOGGER = LoggerFactory.getLogger(AeMonitorNet.MODID);

    static {
        registerGuide();
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Tint index 0 or below returns -1, leaving that layer untinted. Higher indices take AE2's
        // transparent colour variant for that index and OR in 0xFF000000, so the resulting colour
        // is fully opaque.
        event.getItemColors().register((stack, tintIndex) -> {
            if (tintIndex <= 0) return -1;
            return 0xFF000000 | AEColor.TRANSPARENT.getVariantByTintIndex(tintIndex);
        },
                ModItems.THROUGHPUT_MONITOR.get(),
                ModItems.ADVANCED_THROUGHPUT_MONITOR.get(),
                ModItems.THROUGHPUT_TERMINAL.get(),
                ModItems.WIRELESS_THROUGHPUT_TERMINAL.get());
    }

    /**
     * 把菜单类型绑定到客户端 Screen 类 + JSON 样式。
     */
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        InitScreens.register(event, AdvancedThroughputMonitorMenu.TYPE, AdvancedThroughputMonitorScreen::new,
                "/screens/advanced_throughput_monitor.json");
        InitScreens.register(event, ThroughputTerminalMenu.TYPE, ThroughputTerminalScreen::new,
                "/screens/throughput_terminal.json");
        // ae2wtlib 装了时由 AE2WtLibClientHook 注册无线终端界面（未装时不触碰该类）。
        if (AE2WtLibPlugin.isLoaded()) {
            AE2WtLibClientHook.registerWirelessTerminalScreen(event);
        } else {
            // 独立 ThroughputTerminalWirelessMenu 仅在 WTLib 缺失时作为回退注册
            InitScreens.register(event, ThroughputTerminalWirelessMenu.TYPE,
                    WirelessThroughputTerminalScreen::new, "/screens/throughput_terminal.json");
        }
        // The fixed count of three matches either branch: two screens that are always bound plus
        // one wireless screen.
        LOGGER.info("Registered 3 menu screens (advanced monitor / terminal / wireless terminal)");
    }

    /** 在客户端初始化时挂上终端客户端包处理器。 */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers setting the handler onto the main thread, since setup events for
        // different mods can run in parallel.
        event.enqueueWork(() -> MonitorNetNetwork.setClientHandler(TerminalClientPackets::handle));
    }

    /**
     * Builds the guide keyed by GUIDE_ID, reading its pages from GUIDE_FOLDER, then logs both
     * values; it is called only from the static initializer.
     */
    private static void registerGuide() {
        Guide.builder(GUIDE_ID).folder(GUIDE_FOLDER).build();
        LOGGER.info("Registered guide {} (folder {})", GUIDE_ID, GUIDE_FOLDER);
    }
}
