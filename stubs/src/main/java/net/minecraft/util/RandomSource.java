// Stand-in for the game's class net.minecraft.util.RandomSource: only what the mod calls.
package net.minecraft.util;

public interface RandomSource {
}
