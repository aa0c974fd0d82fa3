/*
 * Client-to-server shot request holding look yaw, look pitch and an aiming flag, which the
 * registered handler passes to GunItem.serverFire for the sending player.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** клиент → сервер: выстрел. */
public record FireC2S(float yaw, float pitch, boolean aiming)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FireC2S> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "fire"));

    /**
     * Fields are written in component order as two 4-byte floats and a 1-byte boolean, 9 bytes per
     * packet; both sides must use this same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FireC2S> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, FireC2S::yaw,
                    ByteBufCodecs.FLOAT, FireC2S::pitch,
                    ByteBufCodecs.BOOL, FireC2S::aiming,
                    FireC2S::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
