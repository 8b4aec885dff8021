package com.velbenia.aetm.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.event.EventNetworkChannel;

import org.apache.commons.lang3.tuple.Pair;

public final class AetmNetwork {

    private static final ResourceLocation CHANNEL_NAME = ResourceLocation.fromNamespaceAndPath("ae_monitornet", "main");

    private static EventNetworkChannel channel;

    /**
     * Starts as a no-op, so packets that arrive before a client handler is set are dropped.
     */
    private static Consumer<TerminalRowsPacket> clientHandler = msg -> {};

    private AetmNetwork() {}

    /**
     * Creates the channel and listens for server payloads. The client handler is only invoked once
     * {@link FMLEnvironment#dist} reports a client at packet-delivery time.
     */
    public static void init() {
        // Both sides accept every remote version, so a protocol string mismatch never blocks a
        // connection on this channel.
        channel = NetworkRegistry.ChannelBuilder
                .named(CHANNEL_NAME)
                .networkProtocolVersion(() -> "1")
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();

        channel.addListener(AetmNetwork::onPayloadFromServer);
    }

    /** Client side: a null handler resets it to a no-op. */
    public static void setClientHandler(Consumer<TerminalRowsPacket> handler) {
        clientHandler = handler == null ? msg -> {} : handler;
    }

    /**
     * Server side: encodes the packet into a raw payload and sends it straight over the player's
     * connection.
     */
    public static void sendToPlayer(ServerPlayer player, TerminalRowsPacket message) {
        FriendlyByteBuf payload = new FriendlyByteBuf(Unpooled.buffer());
        message.encode(payload);
        // The whole encoded message becomes one payload on CHANNEL_NAME; onPayloadFromServer
        // decodes it with TerminalRowsPacket.decode, so encode and decode must stay in step.
        Packet<?> packet = NetworkDirection.PLAY_TO_CLIENT
                .buildPacket(Pair.of(payload, 0), CHANNEL_NAME)
                .getThis();
        player.f_8906_.m_9829_(packet);
    }

    private static void onPayloadFromServer(NetworkEvent.ServerCustomPayloadEvent ev) {
        // Login-phase payloads on this channel are ignored.
        if (ev instanceof NetworkEvent.ServerCustomPayloadLoginEvent) {
            return;
        }
        NetworkEvent.Context ctx = ev.getSource().get();
        // Marked handled before decoding, so it stays marked even if decode throws.
        ctx.setPacketHandled(true);
        // Decoding runs here on the receiving thread; only the decoded message is handed to the
        // queued task.
        TerminalRowsPacket message = TerminalRowsPacket.decode(ev.getPayload());
        ctx.enqueueWork(() -> {
            // Checked at delivery time, so on a dedicated server the handler is never called.
            if (FMLEnvironment.dist.isClient()) {
                clientHandler.accept(message);
            }
        });
    }

}
