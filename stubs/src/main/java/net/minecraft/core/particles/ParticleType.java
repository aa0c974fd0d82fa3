// Stand-in for the game's class net.minecraft.core.particles.ParticleType: only what the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
