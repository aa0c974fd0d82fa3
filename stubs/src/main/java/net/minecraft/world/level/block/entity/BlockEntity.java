// Stand-in for the game's class net.minecraft.world.level.block.entity.BlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
