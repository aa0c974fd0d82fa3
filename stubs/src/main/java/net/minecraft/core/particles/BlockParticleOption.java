// Stand-in for the game's class net.minecraft.core.particles.BlockParticleOption: only what the mod calls.
package net.minecraft.core.particles;

public class BlockParticleOption implements ParticleOptions {
}
