// Stand-in for the game's class net.minecraft.core.HolderLookup: only what the mod calls.
package net.minecraft.core;

public interface HolderLookup {
    public interface Provider {
    }
}
