// Stand-in for the game's class net.minecraft.world.flag.FeatureFlagSet: only what the mod calls.
package net.minecraft.world.flag;

public class FeatureFlagSet {
}
