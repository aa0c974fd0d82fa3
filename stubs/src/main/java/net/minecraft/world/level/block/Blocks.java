// Stand-in for the game's class net.minecraft.world.level.block.Blocks: only what the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
}
