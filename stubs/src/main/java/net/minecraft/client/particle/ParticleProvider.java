// Stand-in for the game's class net.minecraft.client.particle.ParticleProvider: only what the mod calls.
package net.minecraft.client.particle;

public interface ParticleProvider<T extends net.minecraft.core.particles.ParticleOptions> {
}
