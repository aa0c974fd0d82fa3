// Stand-in for the game's class net.minecraft.data.worldgen.features.TreeFeatures: only what the mod calls.
package net.minecraft.data.worldgen.features;

public class TreeFeatures {
}
