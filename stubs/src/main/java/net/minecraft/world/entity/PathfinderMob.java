// Stand-in for the game's class net.minecraft.world.entity.PathfinderMob: only what the mod calls.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
}
