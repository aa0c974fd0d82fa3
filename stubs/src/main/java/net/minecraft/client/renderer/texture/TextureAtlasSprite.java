// Stand-in for the game's class net.minecraft.client.renderer.texture.TextureAtlasSprite: a named UV rectangle.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0, u1, v0, v1;

    /**
     * Takes the UV bounds as given, in the order u0, u1, v0, v1; the game's sprite works them out
     * from its place in the atlas.
     */
    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** Host: the sprite's id. */
    public ResourceLocation name() {
        return name;
    }

    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }

    @Override
    public String toString() {
        return "Sprite[" + name + "]";
    }
}
