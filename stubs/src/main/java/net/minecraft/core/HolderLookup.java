// Stand-in for the game's interface net.minecraft.core.HolderLookup: only what the mod calls.
package net.minecraft.core;

public interface HolderLookup {
    // passed to save/load code; the stand-in's RegistryAccess is one
    public interface Provider {
    }
}
