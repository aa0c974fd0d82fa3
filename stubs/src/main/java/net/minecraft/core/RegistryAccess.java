// Stand-in for the game's interface net.minecraft.core.RegistryAccess: registry lookups of a level (all backed by BuiltInRegistries).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    // host-internal: the one registry access of the stand-in
    RegistryAccess BUILTIN = new RegistryAccess() {
    };

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<E>> key) {
        return BuiltInRegistries.byKey(key);
    }
}
