// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's codec and handler for the stand-in connection.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Registered client-bound payloads by id. */
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new LinkedHashMap<>();

    /** The stand-in connects one client of the same build, so versions and optional payloads need no checks. */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        if (TO_CLIENT.containsKey(type.id())) throw new IllegalStateException("Duplicate payload " + type.id());
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler) {
    }
}
