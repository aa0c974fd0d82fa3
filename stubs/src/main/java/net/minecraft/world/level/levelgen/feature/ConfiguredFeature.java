// Stand-in for the game's class net.minecraft.world.level.levelgen.feature.ConfiguredFeature: only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

public class ConfiguredFeature<FC, F> {
}
