/*
 * Server-to-client PDA payload that combines a message from a sender with an optional map mark
 * command. markAction says whether the named mark at x, z is set, removed or left alone. The
 * client hands the payload to PdaClient.onServer.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** сервер → клиент: КПК (сообщение + установка/сброс метки). */
public record PdaS2C(String from, String text, int markAction, String mark, int x, int z)
        implements CustomPacketPayload {

    /**
     * Values for markAction; they travel as VarInts, so their numbers must match on both sides.
     */
    public static final int NONE = 0, SET = 1, REMOVE = 2;

    public static final CustomPacketPayload.Type<PdaS2C> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "pda"));

    /**
     * All six fields are encoded even when markAction is NONE; x and z are plain VarInts, so each
     * negative coordinate takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PdaS2C> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PdaS2C::from,
                    ByteBufCodecs.STRING_UTF8, PdaS2C::text,
                    ByteBufCodecs.VAR_INT, PdaS2C::markAction,
                    ByteBufCodecs.STRING_UTF8, PdaS2C::mark,
                    ByteBufCodecs.VAR_INT, PdaS2C::x,
                    ByteBufCodecs.VAR_INT, PdaS2C::z,
                    PdaS2C::new);

    /** пакет только с сообщением, без метки. */
    public static PdaS2C message(String from, String text) {
        // The mark fields get filler values only because the codec needs every component to be
        // present.
        return new PdaS2C(from, text, NONE, "", 0, 0);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
