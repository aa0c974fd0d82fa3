/*
 * Drives client-only zone visuals from the zone mob effect on the local player. Each client tick
 * decodes the effect amplifier into an anomaly type and intensity, eases the shared fade value
 * toward a target, records the latest zone type and spawns particles for that type. The fog colour
 * and fog distance handlers read fade and lastType, so after leaving a zone the last zone's tint
 * and fog shrink away gradually rather than stopping at once.
 */
package ru.elvivel.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.radiation.Survival;

/**
 * Атмосфера аномальной зоны, только на клиенте:
 *  - частицы вокруг игрока, чей тип и плотность зависят от типа аномалии и интенсивности;
 *  - плавно тонируемый и сужаемый туманом горизонт.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ZoneClient {

    /**
     * lastType stores an ordinal that indexes this array.
     */
    private static final AnomalyType[] TYPES = AnomalyType.values();

    /**
     * 0 outside zones; eased each tick toward the target set by zone intensity.
     */
    private static float fade;
    /**
     * -1 until the player has been in a zone; tint returns null for it.
     */
    private static int lastType = -1;

    private ZoneClient() { }

    /** Усилитель эффекта зоны кодирует тип (amp / 4) и интенсивность (amp % 4). */
    public static AnomalyType type(Player p) {
        MobEffectInstance e = p == null ? null : p.getEffect(ElviVel.ZONE_EFFECT);
        if (e == null) return null;
        // Amplifier 9 gives type index 2 and intensity 1; an index beyond the enum yields null.
        int t = e.getAmplifier() / 4;
        return t >= 0 && t < TYPES.length ? TYPES[t] : null;
    }

    public static int intensity(Player p) {
        MobEffectInstance e = p == null ? null : p.getEffect(ElviVel.ZONE_EFFECT);
        // For non-negative amplifiers this is 0 to 3.
        return e == null ? 0 : e.getAmplifier() % 4;
    }

    // ---------- частицы ----------
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        if (p == null || mc.level == null || mc.isPaused()) return;
        // This runs before the zone check, so sprinting is stopped every tick while exhausted, in
        // or out of a zone.
        if (Survival.clientExhausted(p)) p.setSprinting(false);   // истощённый игрок не может бежать

        AnomalyType type = type(p);
        int in = intensity(p);

        // Intensity 0 aims at 0.35 and intensity 3 at 1.01; each tick closes 3% of the gap, so
        // from 0 toward 0.35 the first step is 0.0105.
        float target = type == null ? 0f : 0.35f + 0.22f * in;
        fade += (target - fade) * 0.03f;   // плавно: и наплыв в зону, и сход с неё за выходом

        // lastType is not cleared on leaving, so the fog keeps the last colour while fade decays.
        if (type != null) lastType = type.ordinal();
        if (type == null) return;

        Level level = mc.level;
        RandomSource r = level.random;
        double px = p.getX(), py = p.getY(), pz = p.getZ();

        switch (type) {
            case RADIATION:
                // радиоактивная пыль
                for (int i = 0; i < in * 2; i++) {
                    spawn(level, ElviVel.P_RADMOTE.get(), px, py, pz, r, 10, -1, 4, (r.nextDouble() - 0.5) * 0.01, 0.004, (r.nextDouble() - 0.5) * 0.01);
                }
                break;
            case PSI:
                // психическая дымка
                if (r.nextInt(3) < in) {
                    spawn(level, ElviVel.P_PSIHAZE.get(), px, py, pz, r, 9, 0, 3, (r.nextDouble() - 0.5) * 0.01, 0.002, (r.nextDouble() - 0.5) * 0.01);
                }
                break;
            case BURNER:
                // плывущий пепел сверху и редкий дым
                for (int i = 0; i < in; i++) {
                    spawn(level, ElviVel.P_ASH.get(), px, py, pz, r, 10, 3, 8, (r.nextDouble() - 0.5) * 0.02, -0.01, (r.nextDouble() - 0.5) * 0.02);
                }
                if (r.nextInt(6) == 0) spawn(level, ElviVel.P_SMOKE.get(), px, py, pz, r, 12, -1, 1, 0, 0.015, 0);
                break;
            case KISSEL:
                // низкий болотный туман
                if (r.nextInt(2) == 0) {
                    for (int i = 0; i < in; i++) {
                        spawn(level, ElviVel.P_MIST.get(), px, py, pz, r, 10, -1, 0.5, (r.nextDouble() - 0.5) * 0.01, 0.003, (r.nextDouble() - 0.5) * 0.01);
                    }
                }
                break;
            case ELECTRA:
                // искры и оседающий пепел
                if (r.nextInt(5) < in) spawn(level, ElviVel.P_SPARK.get(), px, py, pz, r, 10, -1, 3, 0, 0, 0);
                if (r.nextInt(3) == 0) spawn(level, ElviVel.P_ASH.get(), px, py, pz, r, 10, 2, 6, 0, -0.005, 0);
                break;
            default:
                // пылевые обломки
                for (int i = 0; i < in; i++) {
                    spawn(level, ElviVel.P_DEBRIS.get(), px, py, pz, r, 10, -1, 3, (r.nextDouble() - 0.5) * 0.05, 0.01, (r.nextDouble() - 0.5) * 0.05);
                }
                break;
        }
    }

    private static void spawn(Level level, ParticleOptions o,
                               double px, double py, double pz, RandomSource r,
                               double spread, double yMin, double yMax, double vx, double vy, double vz) {
        // Positions fall in a square of half-width spread around the player, with height yMin to
        // yMax above the feet.
        double x = px + (r.nextDouble() * 2 - 1) * spread;
        double z = pz + (r.nextDouble() * 2 - 1) * spread;
        double y = py + yMin + r.nextDouble() * (yMax - yMin);
        level.addParticle(o, x, y, z, vx, vy, vz);
    }

    // ---------- горизонт и небо ----------
    /** Цвет тумана (0..1) для типа зоны; null, если игрок ещё не бывал в зоне. */
    private static float[] tint(int type) {
        if (type < 0) return null;
        return switch (TYPES[type]) {
            case RADIATION -> new float[]{0.58f, 0.62f, 0.34f};   // радиоактивно-болотный
            case PSI -> new float[]{0.40f, 0.33f, 0.50f};
            case BURNER -> new float[]{0.55f, 0.44f, 0.36f};
            case KISSEL -> new float[]{0.40f, 0.52f, 0.34f};
            case ELECTRA -> new float[]{0.46f, 0.52f, 0.62f};
            default -> new float[]{0.50f, 0.47f, 0.42f};
        };
    }

    /** Смешивает цвет тумана с цветом последней зоны пропорционально fade. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        float[] c = tint(lastType);
        if (c == null || fade < 0.01F) return;
        // Capping the blend keeps some of the base colour: with fade 0.5, base red 0.8 and tint
        // 0.58, red becomes 0.69.
        float k = Math.min(0.8F, fade);   // даже в глубине зоны не больше 80% цвета зоны
        event.setRed(event.getRed() * (1 - k) + c[0] * k);
        event.setGreen(event.getGreen() * (1 - k) + c[1] * k);
        event.setBlue(event.getBlue() * (1 - k) + c[2] * k);
    }

    /** Приближает дальнюю границу тумана по fade, только если она ближе ванильной. */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (fade < 0.01f) return;
        float far = event.getFarPlaneDistance();
        // With fade 0.35 the far plane becomes 111.5 blocks.
        float zoneFar = 150f - 110f * Math.min(1f, fade);   // от 150 блоков до 40 в глубине зоны
        // The zone only shortens fog; a nearer fog distance is left as it is.
        if (zoneFar >= far) return;
        event.setFarPlaneDistance(zoneFar);
        // The near plane stays at most 5% of the far plane, e.g. at most 2 blocks when the far
        // plane is 40.
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), zoneFar * 0.05f));
        // NeoForge applies changed fog distances only when this event is cancelled.
        event.setCanceled(true);
    }
}
