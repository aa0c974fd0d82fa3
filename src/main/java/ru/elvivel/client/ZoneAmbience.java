/*
 * Plays client-side ambient sounds around the local player, but only in the overworld and only
 * while the game is unpaused. Seven static countdowns drop by one each client tick. When a
 * countdown reaches zero it is reset to a new random delay, which can depend on night, zone or
 * being underground, and the matching sound may then play through play at a random point around
 * the player. Zone-dependent choices use ZoneClient.type, which decodes the zone effect amplifier.
 */
package ru.elvivel.client;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;
import ru.elvivel.anomaly.AnomalyType;

/** Клиентская атмосфера: периодические ветер, "эхо" выстрелов, вой, карканье/сова, скрипы, гул вдали и шёпот —
 *  звучат на разной дистанции вокруг игрока, только в верхнем мире. */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ZoneAmbience {
    /**
     * Ticks until each sound is first due; only onTick changes these static timers afterwards.
     */
    private static int wind = 100, shot = 600, howl = 500, crow = 300, creak = 400, boom = 1800, whisper = 120;

    private ZoneAmbience() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        Level level = mc.level;
        if (p == null || level == null || mc.isPaused() || level.dimension() != Level.OVERWORLD) return;

        RandomSource r = level.random;
        // The modulo gives the time within the current day, so night means ticks 13001 to 22999
        // whichever day it is.
        long tod = level.getDayTime() % 24000L;
        boolean night = tod > 13000 && tod < 23000;
        AnomalyType zone = ZoneClient.type(p);
        // Both conditions are needed: a player below Y 50 with sky access counts as outdoors, and
        // so does a covered player at Y 100.
        boolean underground = p.getY() < 50 && !level.canSeeSky(p.blockPosition());

        // The timer still counts down and reschedules while underground; only the sound is
        // skipped, so no backlog plays on surfacing.
        if (--wind <= 0) {
            wind = 200 + r.nextInt(300);
            if (!underground)
                play(level, r, p, ElviVel.AMB_WIND.get(), 8, 14, 0.35f + (zone != null ? 0.2f : 0f), 0.85f + r.nextFloat() * 0.3f);
        }
        if (--shot <= 0) {
            // By day the next shot is 900 to 2899 ticks away; at night it is 1600 to 3599.
            shot = (night ? 1600 : 900) + r.nextInt(2000);
            if (!underground)
                play(level, r, p, ElviVel.AMB_SHOT.get(), 70, 120, 1.0f, 0.9f + r.nextFloat() * 0.2f);
        }
        if (--howl <= 0) {
            howl = (night ? 700 : 2600) + r.nextInt(1400);
            if (!underground)
                play(level, r, p, ElviVel.AMB_HOWL.get(), 50, 90, 0.9f, 0.9f + r.nextFloat() * 0.2f);
        }
        if (--crow <= 0) {
            // One timer serves both birds, so at night the owl waits 3000 to 3999 ticks while the
            // crow, by day, waits 700 to 1699.
            crow = (night ? 3000 : 700) + r.nextInt(1000);
            if (!underground && !night)
                play(level, r, p, ElviVel.AMB_CROW.get(), 18, 40, 0.7f, 0.9f + r.nextFloat() * 0.2f);  // карканье — днём
            if (!underground && night)
                play(level, r, p, ZoneSounds.AMB_OWL.get(), 20, 45, 0.8f, 0.95f + r.nextFloat() * 0.1f);   // сова — ночью
        }
        if (--creak <= 0) {
            // Creaks have no underground check, so they are the one sound that still plays below
            // ground.
            creak = (zone != null ? 500 : 1800) + r.nextInt(900);        // в зоне чаще
            play(level, r, p, ElviVel.AMB_CREAK.get(), 10, 26, 0.6f, 0.8f + r.nextFloat() * 0.4f);
        }
        if (--boom <= 0) {
            boom = 3000 + r.nextInt(4000);
            if (!underground)
                play(level, r, p, ElviVel.AMB_BOOM.get(), 100, 160, 1.0f, 0.8f + r.nextFloat() * 0.3f);
        }
        if (--whisper <= 0) {
            whisper = 160 + r.nextInt(240);
            // The whisper timer runs everywhere, but the sound plays only in a PSI zone, 2 to 6
            // blocks away.
            if (zone == AnomalyType.PSI)   // шёпот — в психической зоне, совсем рядом
                play(level, r, p, ElviVel.AMB_WHISPER.get(), 2, 6, 0.6f, 0.85f + r.nextFloat() * 0.3f);
        }
    }

    /** Звук в случайной точке на окружности радиуса [dMin..dMax] — иллюзия направления и дали. */
    private static void play(Level level, RandomSource r, Player p, SoundEvent s,
                             double dMin, double dMax, float vol, float pitch) {
        // The angle and distance are each uniform, so e.g. a=0 and d=10 place the sound 10 blocks
        // along +X.
        double a = r.nextDouble() * Math.PI * 2;
        double d = dMin + r.nextDouble() * (dMax - dMin);
        double x = p.getX() + Math.cos(a) * d;
        double z = p.getZ() + Math.sin(a) * d;
        // The height is 2 to 8 blocks above the player's feet.
        double y = p.getY() + 2 + r.nextDouble() * 6;
        level.playLocalSound(x, y, z, s, SoundSource.AMBIENT, vol, pitch, false);
    }
}
