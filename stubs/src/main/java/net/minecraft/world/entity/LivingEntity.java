// Stand-in for the game's class net.minecraft.world.entity.LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
