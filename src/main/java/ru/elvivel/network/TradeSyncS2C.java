/*
 * Server-to-client sync of a trader's offers, tagged with the NPC entity id, which the client
 * forwards to ClientTrade.onTradeSync for the trade menu.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.trading.MerchantOffers;

/** сервер → клиент: предложения торговца (MerchantOffers) для торгового меню. */
public record TradeSyncS2C(int npcId, MerchantOffers offers) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TradeSyncS2C> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "trade_sync"));

    /**
     * MerchantOffers.STREAM_CODEC encodes item stacks, which is why this codec needs a
     * RegistryFriendlyByteBuf instead of a plain buffer; the NPC id is written first.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeSyncS2C> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, TradeSyncS2C::npcId,
                    MerchantOffers.STREAM_CODEC, TradeSyncS2C::offers,
                    TradeSyncS2C::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
