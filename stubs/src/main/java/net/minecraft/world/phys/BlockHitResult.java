// Stand-in for the game's class net.minecraft.world.phys.BlockHitResult: only what the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
