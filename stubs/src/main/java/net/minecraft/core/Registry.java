// Stand-in for the game's interface net.minecraft.core.Registry: id <-> value lookups of one registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    // the id of a registered value, or null
    ResourceLocation getKey(T value);

    // the value under this id, or null
    T get(ResourceLocation id);

    Optional<T> getOptional(ResourceLocation id);

    Optional<Holder<T>> getHolder(ResourceKey<T> key);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();
}
