// Stand-in for the game's class net.minecraft.world.level.ExplosionDamageCalculator: only what the mod calls.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
