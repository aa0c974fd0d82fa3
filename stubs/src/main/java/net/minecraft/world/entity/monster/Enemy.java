// Stand-in for the game's class net.minecraft.world.entity.monster.Enemy: only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
