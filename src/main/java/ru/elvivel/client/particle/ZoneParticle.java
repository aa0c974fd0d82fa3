/*
 * Drives every sprite particle of the zone through one class whose behaviour is chosen by Kind.
 * The constructor rolls per-kind lifetime, size, alpha, spin, gravity and friction and records the
 * starting values. Each tick then reshapes size, alpha and sprite from the life fraction
 * age/lifetime. Rendering is the inherited camera-facing quad, except for tracers, which stretch a
 * quad back along their velocity, capped by the distance flown from the spawn point saved in the
 * constructor. provider binds one sprite set and kind into a factory.
 */
package ru.elvivel.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Один класс на все спрайтовые частицы зоны. Поведение на тик задаёт {@link Kind}:
 * FLAME и BUBBLE проигрывают кадры набора по возрасту, остальные берут случайный
 * спрайт. Рендер — стандартный квад, только трассер растянут вдоль движения.
 */
public class ZoneParticle extends TextureSheetParticle {

    public enum Kind {
        SPARK,   // искры / щепки
        GLOW,    // затухающее светящееся пятно
        FLAME,   // огоньки костра и огня
        SMOKE,   // крупный затухающий дым
        WAVE,    // воздушная волна взрыва
        DEBRIS,  // обломки, крошка
        BUBBLE,  // кристаллы/пузыри аномалий
        MIST,    // холодный туман
        MOTE,    // магнитное марево
        RADMOTE, // радсветлячки
        PSIHAZE, // психическая дымка
        ASH,     // падающий пепел
        CORE,    // ядро взрыва (короткая вспышка)
        TRACER,  // трассер
        MUZZLE,  // вспышка выстрела
        BLOOD    // капли крови при попадании
    }

    private final SpriteSet sprites;
    private final Kind kind;
    /**
     * Size rolled in the constructor; tick scales from it, so growth and shrink follow the life
     * fraction instead of compounding each tick.
     */
    private final float baseSize;
    private final float spin;
    private final float baseAlpha;
    /**
     * Squared launch speed; a tracer is removed once its squared speed falls below half of this,
     * i.e. speed below about 0.707 of launch.
     */
    private final double speed2;
    /**
     * Spawn position, used only to keep the tracer streak from reaching behind the muzzle.
     */
    private final double ox, oy, oz;

    protected ZoneParticle(ClientLevel level, double x, double y, double z,
                           double dx, double dy, double dz, SpriteSet sprites, Kind kind) {
        super(level, x, y, z, dx, dy, dz);
        // Overwrites the velocity the base constructor set up, so the particle moves by exactly
        // dx, dy, dz.
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.sprites = sprites;
        this.kind = kind;
        // Block collision is off for every kind but TRACER, which turns it back on so hitting a
        // block can cut its velocity and trip the removal check in tick.
        this.hasPhysics = false;
        this.gravity = 0f;
        this.friction = 0.96f;

        // One roll r feeds size, spin and colour alike; for SMOKE, r = 0.8 gives size 0.25 + 0.16
        // = 0.41 and spin (0.8 - 0.5) * 0.05 = 0.015 rad per tick.
        float r = this.random.nextFloat();
        float spin = 0f;
        float baseAlpha = 1f;
        switch (kind) {
            // nextInt(n) adds 0..n-1 ticks, so a spark lives 2 to 5 ticks.
            case SPARK -> { lifetime = 2 + random.nextInt(4); quadSize = 0.07f + r * 0.1f; }
            case GLOW -> { lifetime = 8 + random.nextInt(8); quadSize = 0.35f + r * 0.35f; baseAlpha = 0.8f; }
            case FLAME -> { lifetime = 10 + random.nextInt(8); quadSize = 0.25f + r * 0.2f; friction = 0.92f; }
            case SMOKE -> { lifetime = 40 + random.nextInt(30); quadSize = 0.25f + r * 0.2f; baseAlpha = 0.45f; spin = (r - 0.5f) * 0.05f; friction = 0.95f; }
            case WAVE -> { lifetime = 10; quadSize = 0.4f; baseAlpha = 0.7f; }
            case DEBRIS -> { lifetime = 30 + random.nextInt(30); quadSize = 0.05f + r * 0.06f; spin = (r - 0.5f) * 0.4f; gravity = 0.02f; friction = 0.97f; }
            case BUBBLE -> { lifetime = 14 + random.nextInt(10); quadSize = 0.08f + r * 0.08f; }
            case MIST -> { lifetime = 60 + random.nextInt(40); quadSize = 0.5f + r * 0.6f; baseAlpha = 0.3f; spin = (r - 0.5f) * 0.02f; friction = 0.98f; }
            case MOTE -> { lifetime = 30 + random.nextInt(30); quadSize = 0.03f + r * 0.03f; friction = 0.99f; }
            case RADMOTE -> { lifetime = 60 + random.nextInt(50); quadSize = 0.04f + r * 0.05f; friction = 0.995f; }
            case PSIHAZE -> { lifetime = 50 + random.nextInt(40); quadSize = 0.6f + r * 0.8f; baseAlpha = 0.22f; spin = (r - 0.5f) * 0.03f; friction = 0.98f; }
            case ASH -> { lifetime = 80 + random.nextInt(60); quadSize = 0.04f + r * 0.05f; spin = (r - 0.5f) * 0.3f; gravity = 0.004f; friction = 0.99f; }
            case CORE -> { lifetime = 6 + random.nextInt(4); quadSize = 0.85f + r * 0.35f; baseAlpha = 0.9f; spin = (r - 0.5f) * 0.2f; friction = 0.5f; }
            case TRACER -> { lifetime = 10; quadSize = 0.035f; friction = 1f; hasPhysics = true; setColor(1f, 0.85f, 0.45f); }
            // oRoll is set together with roll so the first frame does not interpolate from zero
            // rotation.
            case MUZZLE -> { lifetime = 2; quadSize = 0.32f + r * 0.12f; roll = oRoll = r * 6.28f; setColor(1f, 0.8f, 0.4f); }
            case BLOOD -> { lifetime = 12 + random.nextInt(10); quadSize = 0.05f + r * 0.06f; gravity = 0.05f; friction = 0.9f; setColor(0.45f + r * 0.15f, 0.02f, 0.02f); }
        }
        this.baseSize = quadSize;
        this.spin = spin;
        this.baseAlpha = baseAlpha;
        this.speed2 = dx * dx + dy * dy + dz * dz;
        this.ox = x;
        this.oy = y;
        this.oz = z;
        // Starting alpha matches the kind's base, so the first frame is drawn before tick has
        // changed it.
        this.alpha = baseAlpha;

        // FLAME and BUBBLE pick the frame by age and keep doing so in tick; every other kind gets
        // one random sprite here, and SPARK re-picks each tick.
        if (kind == Kind.FLAME || kind == Kind.BUBBLE) {
            this.setSpriteFromAge(sprites);
        } else {
            this.pickSprite(sprites);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // The base tick can remove the particle at the end of its life; stopping here keeps the
        // per-kind updates off a removed particle.
        if (this.removed) return;
        // Life fraction from 0 towards 1; age 5 of lifetime 10 gives t = 0.5.
        float t = (float) this.age / this.lifetime;
        // The previous roll is saved before adding spin so rendering can interpolate between the
        // two.
        this.oRoll = this.roll;
        this.roll += spin;

        switch (kind) {
            case SPARK -> {
                this.pickSprite(sprites);
                // примерно каждый четвёртый тик искра мерцает приглушённо
                this.alpha = random.nextFloat() < 0.25f ? 0.4f : 1f;
            }
            case GLOW -> this.alpha = baseAlpha * (1f - t) * (0.75f + random.nextFloat() * 0.25f);
            case FLAME -> {
                this.setSpriteFromAge(sprites);
                // Flame shrinks to 40% of its base size by the end of its life.
                this.quadSize = baseSize * (1f - 0.6f * t);
            }
            case SMOKE -> {
                // Smoke grows to four times its base size while fading linearly.
                this.quadSize = baseSize * (1f + 3.0f * t);
                this.alpha = baseAlpha * (1f - t);
            }
            case WAVE -> {
                this.quadSize = baseSize + 3.2f * t;
                this.alpha = baseAlpha * (1f - t);
            }
            // Debris stays opaque, then fades over the last 20% of life: t = 0.9 gives (0.1) * 5 =
            // 0.5.
            case DEBRIS -> this.alpha = t > 0.8f ? (1f - t) * 5f : 1f;
            case BUBBLE -> this.setSpriteFromAge(sprites);
            case MIST -> {
                this.quadSize = baseSize * (1f + 0.8f * t);
                // Fades in over the first 20% and out over the rest; with base 0.3, t = 0.1 and t
                // = 0.6 both give 0.15.
                this.alpha = baseAlpha * (t < 0.2f ? t / 0.2f : (1f - t) / 0.8f);
            }
            // Pulses with a period of about 2π / 0.4 ≈ 15.7 ticks, damped linearly towards the end
            // of life.
            case MOTE -> this.alpha = (float) (0.5 + 0.5 * Math.sin(this.age * 0.4)) * (1f - t);
            case RADMOTE -> this.alpha = (float) (0.55 + 0.45 * Math.sin(this.age * 0.3))
                    * (t < 0.15f ? t / 0.15f : 1f - t);
            case PSIHAZE -> {
                this.quadSize = baseSize * (1f + 0.6f * t);
                this.alpha = baseAlpha * (t < 0.25f ? t / 0.25f : (1f - t) / 0.75f);
            }
            case ASH -> this.alpha = t > 0.85f ? (1f - t) / 0.15f : 1f;
            // The sine peaks at mid-life, so the core flashes up and back down with a little
            // random flicker.
            case CORE -> this.alpha = baseAlpha * (float) Math.sin(Math.PI * t) * (0.8f + random.nextFloat() * 0.2f);
            case TRACER -> {
                this.alpha = 0.9f;
                // пуля заметно затормозила (упёрлась в препятствие) — трассер гаснет
                if (this.xd * this.xd + this.yd * this.yd + this.zd * this.zd < speed2 * 0.5) {
                    this.remove();
                }
            }
            case MUZZLE -> this.alpha = 1f - t * 0.5f;
            case BLOOD -> this.alpha = 1f - t * t;
        }
    }

    @Override
    public void render(VertexConsumer vc, Camera camera, float pt) {
        if (kind != Kind.TRACER) {
            super.render(vc, camera, pt);
            return;
        }
        // Трассер — квад, растянутый вдоль вектора скорости: хвост прозрачный,
        // голова с текущей альфой. При почти нулевой скорости рисовать нечего.
        Vec3 cam = camera.getPosition();
        // Head is the interpolated position relative to the camera, which is the frame the vertex
        // consumer expects here.
        Vector3f head = new Vector3f(
                (float) (Mth.lerp(pt, this.xo, this.x) - cam.x),
                (float) (Mth.lerp(pt, this.yo, this.y) - cam.y),
                (float) (Mth.lerp(pt, this.zo, this.z) - cam.z));
        Vector3f dir = new Vector3f((float) this.xd, (float) this.yd, (float) this.zd);
        float speed = dir.length();
        if (speed < 0.0001f) return;
        // After the zero-speed check, dir becomes a unit vector.
        dir.div(speed);
        // длина не больше пути, пройденного от точки вылета
        float flown = (float) Math.sqrt(Mth.lengthSquared(head.x + cam.x - this.ox, head.y + cam.y - this.oy, head.z + cam.z - this.oz));
        // Speed 2 gives 1.4, under the cap of 8; just after spawn with 0.5 flown the streak is 0.5
        // long.
        float len = Math.min(Math.min(speed * 0.7f, 8f), flown);
        if (len < 0.05f) return;
        Vector3f tail = new Vector3f(dir).mul(-len).add(head);
        // ось толщины перпендикулярна и движению, и лучу взгляда — квад повёрнут к камере
        Vector3f side = new Vector3f(dir).cross(head);
        // The cross product vanishes when the tracer flies straight towards or away from the
        // camera, leaving no width to draw.
        if (side.lengthSquared() < 1.0e-8f) return;
        // quadSize is a half-width on each side, so the streak is 0.07 wide.
        side.normalize().mul(this.quadSize);

        float u0 = this.getU0(), u1 = this.getU1();
        float v0 = this.getV0(), v1 = this.getV1();
        int light = this.getLightColor(pt);
        // Vertices go tail, tail, head, head; the tail's zero alpha makes the streak fade out
        // behind the bullet.
        streak(vc, tail.x - side.x, tail.y - side.y, tail.z - side.z, u0, v1, 0f, light);
        streak(vc, tail.x + side.x, tail.y + side.y, tail.z + side.z, u0, v0, 0f, light);
        streak(vc, head.x + side.x, head.y + side.y, head.z + side.z, u1, v0, alpha, light);
        streak(vc, head.x - side.x, head.y - side.y, head.z - side.z, u1, v1, alpha, light);
    }

    private void streak(VertexConsumer vc, float x, float y, float z, float u, float v, float a, int light) {
        // Colour comes from rCol, gCol and bCol, which are set by setColor in the constructor.
        vc.addVertex(x, y, z).setUv(u, v).setColor(this.rCol, this.gCol, this.bCol, a).setLight(light);
    }

    @Override
    public ParticleRenderType getRenderType() {
        // Translucent sheet rendering is needed for the per-particle alpha fades to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public int getLightColor(float pt) {
        return switch (kind) {
            // эмиссивные частицы светятся сами по себе
            case SPARK, GLOW, FLAME, WAVE, BUBBLE, MOTE, RADMOTE, PSIHAZE, CORE, TRACER, MUZZLE -> 0xF000F0;
            default -> super.getLightColor(pt);
        };
    }

    /** Фабрика под конкретный {@link Kind}. */
    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites, Kind kind) {
        // Each created particle shares the sprite set and kind captured here; the particle type
        // argument is ignored.
        return (type, level, x, y, z, dx, dy, dz) ->
                new ZoneParticle(level, x, y, z, dx, dy, dz, sprites, kind);
    }
}
