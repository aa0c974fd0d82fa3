/*
 * Client-to-server request to buy the offer at offerIndex, handled by ZoneTradeMenu.buy for the
 * sending player.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** клиент → сервер: купить предложение. */
public record TradeBuyC2S(int offerIndex) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeBuyC2S> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "trade_buy"));

    /**
     * The index is sent as one VarInt, so indices below 128 take a single byte; only
     * ZoneTradeMenu.buy on the server interprets it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeBuyC2S> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, TradeBuyC2S::offerIndex,
                    TradeBuyC2S::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
