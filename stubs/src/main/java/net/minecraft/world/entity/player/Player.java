// Stand-in for the game's class net.minecraft.world.entity.player.Player: only what the mod calls.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
