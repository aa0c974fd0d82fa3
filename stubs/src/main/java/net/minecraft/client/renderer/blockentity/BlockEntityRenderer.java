// Stand-in for the game's class net.minecraft.client.renderer.blockentity.BlockEntityRenderer: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public interface BlockEntityRenderer<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    void render(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default int getViewDistance() {
        return 64;
    }

    default boolean shouldRenderOffScreen(T blockEntity) {
        return false;
    }
}
