// Stand-in for the game's class net.minecraft.world.level.block.entity.BlockEntityTicker: only what the mod calls.
package net.minecraft.world.level.block.entity;

public interface BlockEntityTicker<T extends BlockEntity> {
}
