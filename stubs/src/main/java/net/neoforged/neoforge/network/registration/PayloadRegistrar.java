// Stand-in for NeoForge's class net.neoforged.neoforge.network.registration.PayloadRegistrar: records payload types, codecs and handlers.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    // host: one registered payload
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, String version,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new LinkedHashMap<>();

    private final String version;

    /**
     * The version is only copied onto each entry; no version check between the two sides is made
     * here, unlike NeoForge's network negotiation.
     */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_CLIENT, new Entry<>(type, version, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        put(TO_SERVER, new Entry<>(type, version, codec, handler));
        return this;
    }

    private static void put(Map<ResourceLocation, Entry<?>> map, Entry<?> e) {
        if (map.containsKey(e.type().id())) throw new IllegalStateException("Payload registered twice: " + e.type().id());
        map.put(e.type().id(), e);
    }

    // host: registered payloads by id, for the given direction
    public static Map<ResourceLocation, Entry<?>> registered(boolean toClient) {
        return Collections.unmodifiableMap(toClient ? TO_CLIENT : TO_SERVER);
    }

    // host: forget all registrations (a fresh run)
    public static void clearAll() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
    }
}
