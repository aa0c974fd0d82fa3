// Stand-in for the game's class net.minecraft.world.damagesource.DamageSources: only what the mod calls.
package net.minecraft.world.damagesource;

public class DamageSources {
}
