// Stand-in for the game's class net.minecraft.client.particle.SpriteSet: only what the mod calls.
package net.minecraft.client.particle;

public interface SpriteSet {
}
