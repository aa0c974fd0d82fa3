// Stand-in for the game's class net.minecraft.world.level.block.state.properties.BlockStateProperties: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
