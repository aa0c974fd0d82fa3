// Stand-in for NeoForge's class net.neoforged.neoforge.attachment.AttachmentType: a kind of data attached to entities.
package net.neoforged.neoforge.attachment;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final Codec<T> codec;
    private final boolean copyOnDeath;
    private final BiPredicate<AttachmentHolder, ServerPlayer> syncTo;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.codec = b.codec;
        this.copyOnDeath = b.copyOnDeath;
        this.syncTo = b.syncTo;
        this.syncCodec = b.syncCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    public static <S> Builder<S> serializable(Supplier<S> defaultValueSupplier) {
        // Unlike NeoForge, which requires an INBTSerializable type and sets its serializer, this
        // builder gets no codec unless serialize(..) is called.
        return new Builder<>(defaultValueSupplier);
    }

    // host: a fresh default value
    public T createDefault() {
        return defaultValue.get();
    }

    // host: codec given by serialize(..), or null
    public Codec<T> codec() {
        return codec;
    }

    // host: whether a respawned player keeps this value
    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    // host: whether the value of holder is synced to player, and with which codec
    public boolean syncsTo(AttachmentHolder holder, ServerPlayer player) {
        return syncTo != null && syncTo.test(holder, player);
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec() {
        return syncCodec;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;
        private boolean copyOnDeath;
        private BiPredicate<AttachmentHolder, ServerPlayer> syncTo;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            // No serializer is required here, unlike NeoForge, which throws IllegalStateException
            // when copyOnDeath is set without one.
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(BiPredicate<AttachmentHolder, ServerPlayer> sendToPlayer,
                StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncTo = sendToPlayer;
            this.syncCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
