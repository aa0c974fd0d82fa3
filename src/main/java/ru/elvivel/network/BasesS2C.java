/*
 * Carries base data for the map as one int array, sent from the server and handed to
 * MapMemory.setBases on the client.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** сервер → клиент: данные баз для карты. */
public record BasesS2C(int[] data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BasesS2C> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("elvivel", "bases"));

    /**
     * Each int goes as a VarInt; decoding refuses arrays longer than 96 * 16 = 1536 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BasesS2C> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeVarIntArray(p.data()),
                    buf -> new BasesS2C(buf.readVarIntArray(96 * 16)));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
