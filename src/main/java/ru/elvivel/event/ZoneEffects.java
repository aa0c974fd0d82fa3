package ru.elvivel.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

/**
 * Эффекты зоны для игрока: раз в секунду — эффект зоны, а также радиация или
 * пси-воздействие в зависимости от глубины.
 */
public final class ZoneEffects {
    private ZoneEffects() {}

    public static void tick(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        long t = level.getGameTime();
        // Runs on world-time multiples of 20, so all players are processed on the same tick, once
        // a second.
        if (t % 20 != 0) return;
        // вне обычного мира зоны нет
        if (level.dimension() != net.minecraft.world.level.Level.OVERWORLD) {
            p.removeEffect(ElviVel.ZONE_EFFECT);
            return;
        }
        ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(level.getSeed(),
                (int) Math.floor(p.getX()), (int) Math.floor(p.getZ()));
        if (zone == null) {
            p.removeEffect(ElviVel.ZONE_EFFECT);
            return;
        }
        // k: 0 в эпицентре, от 1 и больше — за границей
        double k = zone.k(p.getX(), p.getZ());
        if (k >= 1) {
            p.removeEffect(ElviVel.ZONE_EFFECT);
            return;
        }
        // уровень эффекта кодирует тип зоны и интенсивность
        int intensity = k < 0.35 ? 3 : k < 0.7 ? 2 : 1;
        // Value is ordinal*4 + intensity, with intensity 1..3, so zone types never overlap. For
        // example, ordinal 2 at k 0.5 gives 10. The 50-tick duration outlasts the 20-tick
        // interval.
        Survival.carrier(p, ElviVel.ZONE_EFFECT, zone.type().ordinal() * 4 + intensity, 50);

        // Creative and spectator players still receive the zone effect set above, but take no
        // radiation or psi harm.
        if (p.isCreative() || p.isSpectator()) return;
        if (zone.type() == ru.elvivel.anomaly.AnomalyType.RADIATION) {
            // нелинейно: у границы слабо, к центру сильнее
            double s = 1.0 - k;
            // At k 0.9 this adds about 0.089 per second. The epicentre adds 0.98.
            Radiation.add(p, (float) (0.08 + 0.9 * s * s));
        } else if (zone.type() == ru.elvivel.anomaly.AnomalyType.PSI) {
            // Blocks all psi harm below but keeps the zone effect.
            if (p.hasEffect(ElviVel.PSI_BLOCK)) return;   // защита от пси
            // урон, тошнота и темнота по глубине
            p.addEffect(new MobEffectInstance(ElviVel.PSI_EFFECT, 50, 0, true, false, false));
            // Damage is 0.6 at the edge, 1.725 at k 0.5 and 5.1 at the epicentre.
            Survival.psiDamage(p, (float) (0.6 + 4.5 * (1 - k) * (1 - k)));
            if (k < 0.6) p.addEffect(new MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.CONFUSION, 140, 0, true, false, true));
            if (k < 0.3) p.addEffect(new MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.DARKNESS, 60, 0, true, false, true));
            // Plays every 12 s. Volume rises from 0.5 at the edge to 1.0 at the epicentre.
            if (t % 240 == 0)
                level.playSound(null, p.getX(), p.getY(), p.getZ(),
                        ElviVel.SND_PSY.get(), net.minecraft.sounds.SoundSource.AMBIENT,
                        0.5f + (float) (1 - k) * 0.5f, 1f);
        }
    }
}
