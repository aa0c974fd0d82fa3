// Stand-in for the game's interface net.minecraft.world.level.WorldGenLevel: a level features are placed in.
package net.minecraft.world.level;

public interface WorldGenLevel extends BlockGetter {
}
