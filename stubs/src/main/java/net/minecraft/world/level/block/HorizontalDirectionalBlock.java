// Stand-in for the game's class net.minecraft.world.level.block.HorizontalDirectionalBlock: only what the mod calls.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends Block {
}
