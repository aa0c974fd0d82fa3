// Stand-in for the game's class net.minecraft.world.level.block.DoublePlantBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class DoublePlantBlock extends Block {
}
