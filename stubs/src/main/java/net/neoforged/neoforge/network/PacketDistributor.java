// Stand-in for NeoForge's PacketDistributor: sends a payload over the stand-in connection through its stream codec.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        deliver(player, payload);
        for (CustomPacketPayload p : more) deliver(player, p);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration reg = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unknown payload type " + payload.type().id());
        if (player.client == null) return; // nobody connected
        // Encodes, decodes and handles the payload within this call; NeoForge sends it over the
        // network instead.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        reg.codec().encode(buf, payload);
        Object decoded = reg.codec().decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        reg.handler().handle(decoded, new IPayloadContext() {
            // Runs the task at once; NeoForge queues it for the main thread.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override public Player player() { return player.client; }
        });
    }
}
