// Stand-in for the game's class net.minecraft.world.flag.FeatureFlags: only what the mod calls.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet();
}
