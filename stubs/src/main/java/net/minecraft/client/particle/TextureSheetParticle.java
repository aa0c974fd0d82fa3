// Stand-in for the game's class net.minecraft.client.particle.TextureSheetParticle: only what the mod calls.
package net.minecraft.client.particle;

public abstract class TextureSheetParticle extends Particle {
}
