// Stand-in for the game's class net.minecraft.world.phys.EntityHitResult: only what the mod calls.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
