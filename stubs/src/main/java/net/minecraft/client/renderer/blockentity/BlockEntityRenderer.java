// Stand-in for the game's class net.minecraft.client.renderer.blockentity.BlockEntityRenderer: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRenderer<T extends net.minecraft.world.level.block.entity.BlockEntity> {
}
