// Stand-in for the game's class net.minecraft.world.entity.EntityDimensions: only what the mod calls.
package net.minecraft.world.entity;

public class EntityDimensions {
}
