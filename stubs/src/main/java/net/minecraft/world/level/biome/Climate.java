// Stand-in for the game's class net.minecraft.world.level.biome.Climate: only the sampler type the mod passes along.
package net.minecraft.world.level.biome;

public class Climate {
    public static final class Sampler {
    }
}
