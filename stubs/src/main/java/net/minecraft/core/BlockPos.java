// Stand-in for the game's class net.minecraft.core.BlockPos: only what the mod calls.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static class MutableBlockPos extends BlockPos {
    }
}
