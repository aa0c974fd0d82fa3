// Stand-in for the game's class net.minecraft.world.level.block.state.BlockState: only what the mod calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
