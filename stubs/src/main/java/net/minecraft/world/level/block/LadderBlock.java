// Stand-in for the game's class net.minecraft.world.level.block.LadderBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class LadderBlock extends Block {
}
