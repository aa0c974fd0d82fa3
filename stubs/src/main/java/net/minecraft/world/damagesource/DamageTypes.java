// Stand-in for the game's class net.minecraft.world.damagesource.DamageTypes: only what the mod calls.
package net.minecraft.world.damagesource;

public interface DamageTypes {
}
