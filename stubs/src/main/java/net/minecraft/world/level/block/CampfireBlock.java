// Stand-in for the game's class net.minecraft.world.level.block.CampfireBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class CampfireBlock extends Block {
}
