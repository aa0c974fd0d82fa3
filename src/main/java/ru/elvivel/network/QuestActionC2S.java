/*
 * Client-to-server request to accept or hand in the quest with the given id; the handler resolves
 * the id with Quests.byId and calls QuestLog.accept or QuestLog.handIn.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** клиент → сервер: действие с задачей (взять / сдать). */
public record QuestActionC2S(String questId, int action) implements CustomPacketPayload {

    /**
     * Action codes sent as a VarInt; the server handler treats any value other than ACCEPT as
     * HAND_IN.
     */
    public static final int ACCEPT = 0;
    public static final int HAND_IN = 1;

    public static final CustomPacketPayload.Type<QuestActionC2S> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "quest_action"));

    /**
     * Encodes the id string first and the action code second; both sides must agree on this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuestActionC2S> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, QuestActionC2S::questId,
                    ByteBufCodecs.VAR_INT, QuestActionC2S::action,
                    QuestActionC2S::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
