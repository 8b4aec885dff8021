/*
 * Registers one server-to-client payload carrying terminal row updates and hands each received
 * packet to a client-side consumer. Server code sends through sendToPlayer. On arrival, the packet
 * is queued onto the main thread and then passed to clientHandler, which ignores packets until
 * setClientHandler installs a real consumer.
 */
package com.velbenia.monitornet.network;

import com.velbenia.monitornet.AeMonitorNet;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = AeMonitorNet.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class MonitorNetNetwork {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The no-op default means packets that arrive before a handler is installed are silently
     * dropped.
     */
    private static Consumer<TerminalRowsPacket> clientHandler = packet -> {
    };

    private MonitorNetNetwork() {
    }

    public static void init() {
        // Payloads are registered through RegisterPayloadHandlersEvent.
    }

    public static void setClientHandler(Consumer<TerminalRowsPacket> handler) {
        // Passing null restores the no-op, so clientHandler.accept can never hit a null consumer.
        clientHandler = handler == null ? packet -> {
        } : handler;
    }

    public static void sendToPlayer(ServerPlayer player, TerminalRowsPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection go ahead even when the other side has not registered this
        // payload.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION).optional();
        registrar.playToClient(
                TerminalRowsPacket.TYPE,
                TerminalRowsPacket.STREAM_CODEC,
                MonitorNetNetwork::handleClientPayload);
    }

    private static void handleClientPayload(TerminalRowsPacket packet, IPayloadContext context) {
        // enqueueWork moves handling onto the main game thread; the dist check keeps the handler
        // from running outside a client.
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                clientHandler.accept(packet);
            }
        });
    }
}
