// Stand-in for the game's class net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    BlockEntityRenderer<T> create(Context ctx);

    public static class Context {
        public Context() {
        }
    }
}
