/*
 * Server-to-client snapshot of quest state packed into a single string, which the client hands to
 * ClientQuests.onData to parse.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** сервер → клиент: снимок задач в виде строки. */
public record QuestStateS2C(String data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<QuestStateS2C> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "quest_state"));

    /**
     * The whole snapshot must fit in one UTF-8 string, so its size is bounded by the STRING_UTF8
     * codec's maximum length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestStateS2C> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, QuestStateS2C::data,
                    QuestStateS2C::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
