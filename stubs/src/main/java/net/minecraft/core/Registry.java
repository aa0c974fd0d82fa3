// Stand-in for the game's class net.minecraft.core.Registry: only what the mod calls.
package net.minecraft.core;

public interface Registry<T> {
}
