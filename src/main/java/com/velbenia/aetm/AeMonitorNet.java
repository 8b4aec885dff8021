package com.velbenia.aetm;

import com.velbenia.aetm.Init.ModItems;
import com.velbenia.aetm.network.AetmNetwork;
import com.velbenia.aetm.xmod.ae2wtlib.AE2WtLibPlugin;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registration order matters: items and tabs are attached to the mod bus before its registry
 * events fire, and the server config is registered last.
 */
@Mod(AeMonitorNet.MODID)
public class AeMonitorNet
{
    // Define mod id in a common place for everything to reference
    public static final String MODID = "ae_monitornet";

    // Creative tabs
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The tab icon is the base monitor even when that monitor is hidden from the list below,
     * because the item is always registered.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register(MODID,
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + MODID))
                    .m_257737_(() -> new ItemStack(ModItems.THROUGHPUT_MONITOR.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries appear in the order they are added, so the configurator comes
                        // first.
                        output.m_246326_(ModItems.THROUGHPUT_MONITOR_CONFIGURATOR.get());
                        // When an equivalent monitor is provided (Advanced AE / AEBackports /
                        // AAE Monitor), hide the base one from the creative tab to avoid duplicate.
                        // The item stays registered for recipes, config and existing worlds.
                        if (ModItems.providesBasicMonitor()) {
                            // Added only when no equivalent provider mod is loaded; the other
                            // entries are always listed.
                            output.m_246326_(ModItems.THROUGHPUT_MONITOR.get());
                        }
                        output.m_246326_(ModItems.ADVANCED_THROUGHPUT_MONITOR.get());
                        output.m_246326_(ModItems.THROUGHPUT_TERMINAL.get());
                        output.m_246326_(ModItems.WIRELESS_THROUGHPUT_TERMINAL.get());
                    }).m_257652_());

    public AeMonitorNet(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // 初始化物品注册
        ModItems.ITEMS.register(modEventBus);

        // 注册创造模式标签页
        TABS.register(modEventBus);

        // ae2wtlib 引导钩子（位于子包 xmod.ae2wtlib），挂在 mod 事件总线上
        AE2WtLibPlugin.registerEarlyHook(modEventBus);

        // 注册网络数据包
        AetmNetwork.init();

        // 注册服务端配置
        context.registerConfig(ModConfig.Type.SERVER, AetmConfig.SPEC);
    }
}
