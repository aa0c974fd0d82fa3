// Stand-in for the game's class net.minecraft.client.particle.Particle: position, motion and age with plain motion maths.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    private static long seeds = 0x5DEECE66DL;

    protected final ClientLevel level;
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected float friction = 0.98f;
    protected float rCol = 1f, gCol = 1f, bCol = 1f;
    protected float alpha = 1f;
    protected float roll, oRoll;
    protected final RandomSource random;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.random = RandomSource.create(nextSeed());
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    private static synchronized long nextSeed() {
        return seeds = seeds * 6364136223846793005L + 1442695040888963407L;
    }

    /** One tick: age out at lifetime, else gravity pulls, the particle moves (no collisions), friction slows it. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Packed block/sky light; the host has no light engine, so full brightness. */
    protected int getLightColor(float partialTick) {
        return 0xF000F0;
    }

    /** Host: current position, motion, age and look, for tests. */
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public int age() { return age; }
    public int lifetime() { return lifetime; }
    public float alpha() { return alpha; }
}
