/*
 * Client-to-server request to sell the item in the given slot, handled by ZoneTradeMenu.sell for
 * the sending player.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** клиент → сервер: продать предмет с указанного слота. */
public record TradeSellC2S(int slot) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeSellC2S> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "trade_sell"));

    /**
     * The slot is sent as one VarInt, so values below 128 take a single byte; only
     * ZoneTradeMenu.sell on the server interprets it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeSellC2S> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, TradeSellC2S::slot,
                    TradeSellC2S::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
