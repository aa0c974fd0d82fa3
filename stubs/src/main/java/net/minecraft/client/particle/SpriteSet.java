// Stand-in for the game's class net.minecraft.client.particle.SpriteSet: the sprites of one particle type.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** The frame for a particle of this age out of its lifetime. */
    TextureAtlasSprite get(int age, int lifetime);

    /** A random frame. */
    TextureAtlasSprite get(RandomSource random);
}
