package com.velbenia.aetm.xmod.ae2wtlib;

import net.minecraft.core.registries.Registries;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Entry point for ae2wtlib integration. Everything only runs when ae2wtlib is loaded; ae2wtlib types
 * are only touched through {@link AE2WtLibHook}.
 */
@Mod.EventBusSubscriber(modid = "ae_monitornet", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AE2WtLibPlugin {

    public static final String MOD_ID = "ae2wtlib";

    private AE2WtLibPlugin() {}

    /**
     * Adds a listener that reserves the AE2 hotkey id during item registration; the terminal itself
     * is registered later in {@link AE2WtLibHook#init()} during common setup.
     */
    public static void registerEarlyHook(IEventBus modEventBus) {
        // The listener is added only when ae2wtlib is loaded, so AE2WtLibHook is reached only
        // then.
        if (ModList.get().isLoaded(MOD_ID)) {
            modEventBus.addListener(AE2WtLibPlugin::onRegisterItems);
        }
    }

    private static void onRegisterItems(RegisterEvent event) {
        // Reserve the hotkey id while items are being registered.
        if (event.getRegistryKey().equals(Registries.f_256913_)) {
            AE2WtLibHook.preRegisterHotkey();
        }
    }

    @SubscribeEvent
    public static void commonSetup(FMLCommonSetupEvent event) {
        if (ModList.get().isLoaded(MOD_ID)) {
            // Deferred with enqueueWork so init runs as queued main-thread work, not on a parallel
            // setup thread.
            event.enqueueWork(AE2WtLibHook::init);
        }
    }

}
