// Stand-in for the game's class net.minecraft.client.particle.Particle: only what the mod calls.
package net.minecraft.client.particle;

public abstract class Particle {
}
