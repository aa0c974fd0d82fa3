/*
 * Server-to-client shot effect data: the shooter's entity id and one velocity vector per
 * projectile, which the client passes to GunFx.onShot.
 */
package ru.elvivel.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** сервер → клиент: скорости снарядов стрелка для эффектов выстрела. */
public record ShotFxS2C(int entityId, List<Vec3> velocities) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ShotFxS2C> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("elvivel", "shot_fx"));

    /**
     * Each vector is written as three full doubles, 24 bytes, with no compression.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Vec3> VEC =
            StreamCodec.of(
                    (buf, v) -> { buf.writeDouble(v.x); buf.writeDouble(v.y); buf.writeDouble(v.z); },
                    buf -> new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));

    /**
     * list(16) caps the velocity list at 16 entries, so a full list costs 16 * 24 = 384 bytes plus
     * the VarInt length and the entity id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShotFxS2C> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, ShotFxS2C::entityId,
                    VEC.apply(ByteBufCodecs.list(16)), ShotFxS2C::velocities,
                    ShotFxS2C::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
