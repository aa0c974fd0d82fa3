// Stand-in for the game's class net.minecraft.client.particle.TextureSheetParticle: a camera-facing quad with a sprite.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    /**
     * Starts at a fixed 0.1 here, while the game starts each particle at a random size from 0.1 to
     * 0.2.
     */
    protected float quadSize = 0.1f;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void pickSprite(SpriteSet sprites) {
        setSprite(sprites.get(random));
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) setSprite(sprites.get(age, lifetime));
    }

    /**
     * With no sprite set, these give the full 0 to 1 range, where the game's getters would throw a
     * NullPointerException.
     */
    protected float getU0() { return sprite == null ? 0f : sprite.getU0(); }
    protected float getU1() { return sprite == null ? 1f : sprite.getU1(); }
    protected float getV0() { return sprite == null ? 0f : sprite.getV0(); }
    protected float getV1() { return sprite == null ? 1f : sprite.getV1(); }

    /** Emits one quad of half-size quadSize around the interpolated position, turned to the camera and by roll. */
    @Override
    public void render(VertexConsumer vc, Camera camera, float pt) {
        Vec3 cam = camera.getPosition();
        float px = (float) (xo + (x - xo) * pt - cam.x);
        float py = (float) (yo + (y - yo) * pt - cam.y);
        float pz = (float) (zo + (z - zo) * pt - cam.z);
        Quaternionf q = new Quaternionf(camera.rotation());
        float r = oRoll + (roll - oRoll) * pt;
        if (r != 0f) q.rotateZ(r);
        float[][] corners = {{1, -1}, {1, 1}, {-1, 1}, {-1, -1}};
        float[][] uv = {{getU1(), getV1()}, {getU1(), getV0()}, {getU0(), getV0()}, {getU0(), getV1()}};
        int light = getLightColor(pt);
        for (int i = 0; i < 4; i++) {
            Vector3f v = q.transform(new Vector3f(corners[i][0], corners[i][1], 0f)).mul(quadSize).add(px, py, pz);
            vc.addVertex(v.x, v.y, v.z).setUv(uv[i][0], uv[i][1]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }

    /** Host: the current sprite and size. */
    public TextureAtlasSprite sprite() { return sprite; }
    public float quadSize() { return quadSize; }
}
