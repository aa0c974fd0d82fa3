// Stand-in for the game's class net.minecraft.world.level.BlockGetter: only what the mod calls.
package net.minecraft.world.level;

public interface BlockGetter {
}
