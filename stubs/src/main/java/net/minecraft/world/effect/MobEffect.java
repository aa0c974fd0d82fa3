// Stand-in for the game's class net.minecraft.world.effect.MobEffect: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
}
