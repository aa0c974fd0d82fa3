/*
 * Empty client-to-server signal that makes the server call GunItem.reloadHeld for the sending
 * player.
 */
package ru.elvivel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** клиент → сервер: попросить перезарядку. */
public record ReloadC2S() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ReloadC2S> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "reload"));

    /**
     * unit writes no bytes and decodes to this one shared instance; because the record has no
     * components, every ReloadC2S equals it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ReloadC2S> CODEC =
            StreamCodec.unit(new ReloadC2S());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
