// Stand-in for the game's class net.minecraft.core.component.DataComponentType: a typed key of an item stack's data.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private final String id;
    private final Codec<T> codec;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    /** Host-internal: id such as "minecraft:container", with the NBT codec and the network codec. */
    public DataComponentType(String id, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.id = id;
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public String id() {
        return id;
    }

    public Codec<T> codec() {
        return codec;
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    @Override
    public String toString() {
        return id;
    }
}
