/*
 * Checks the client's atmosphere near anomaly zones: ambient sounds placed on rings around the
 * player, fog colour and distance blended toward a zone or blowout tint, and psi haze particles.
 * Every test starts a creative, invulnerable player in a world with seed 10. It then moves the
 * player to the PSI zone centre that zone finds, and ticks. The shared client keeps its
 * played-sound and particle lists across ticks, so tests clear or filter them before counting.
 */
package ru.elvivel.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.client.particle.ZoneParticle;
import ru.elvivel.event.Blowout;

class ZoneAtmosphereTest {
    /**
     * The same seed goes both to the server and to zoneOf, so the zone found is the one the world
     * actually generated.
     */
    private static final long SEED = 10L;
    private static final Minecraft mc = Minecraft.getInstance();

    /** A creative player (no zone or blowout harm) in a fresh world; spawn lies outside every zone. */
    private static IntegratedServer game() {
        IntegratedServer game = new IntegratedServer(SEED);
        game.player.getAbilities().instabuild = true;
        game.player.getAbilities().invulnerable = true;
        return game;
    }

    /** Centre of the zone of this type in the regions around spawn. */
    private static ZoneDecorator.Zone zone(AnomalyType type) {
        // Tries region origins -320, 0 and 320 on each axis, x outer, and returns the first zone
        // of the type. zoneOf may return null for a region with no zone.
        for (int rx = -1; rx <= 1; rx++)
            for (int rz = -1; rz <= 1; rz++) {
                ZoneDecorator.Zone z = ZoneDecorator.zoneOf(SEED, rx * 320, rz * 320);
                if (z != null && z.type() == type) return z;
            }
        throw new AssertionError("no " + type + " zone near spawn");
    }

    private static void ticks(IntegratedServer game, int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    private static List<ClientLevel.PlayedSound> played(SoundEvent sound) {
        return mc.level.playedSounds.stream().filter(s -> s.sound() == sound).toList();
    }

    /**
     * Requires a horizontal distance within [dMin, dMax] (with 1e-6 slack), a height 2 to 8 above
     * the player, the exact volume and the ambient source.
     */
    private static void assertOnRing(ClientLevel.PlayedSound s, double dMin, double dMax, float volume) {
        double d = Math.hypot(s.x() - mc.player.getX(), s.z() - mc.player.getZ());
        assertTrue(d >= dMin - 1e-6 && d <= dMax + 1e-6, s.sound() + " at " + d);
        assertTrue(s.y() >= mc.player.getY() + 2 && s.y() <= mc.player.getY() + 8, s.sound() + " at height " + s.y());
        assertEquals(volume, s.volume(), 1e-6f);
        assertEquals(SoundSource.AMBIENT, s.source());
    }

    @Test
    void ambienceRingsAroundThePlayerAndUndergroundOnlyCreaksAndWhispersAreLeft() {
        IntegratedServer game = game();
        ZoneDecorator.Zone psi = zone(AnomalyType.PSI);
        game.player.moveTo(psi.x() + 0.5, 70, psi.z() + 0.5);
        ticks(game, 20);
        // The first 20 ticks let the move settle. Clearing afterwards counts only sounds from the
        // next 500 ticks.
        mc.level.playedSounds.clear();
        // Every countdown re-arms at most 499 (wind) and 399 (whisper) ticks ahead, at least 200 (wind).
        ticks(game, 500);
        List<ClientLevel.PlayedSound> wind = played(ElviVel.AMB_WIND.get());
        // With wind countdowns of 200 to 499 ticks, a 500-tick window holds one to three winds.
        assertTrue(wind.size() >= 1 && wind.size() <= 3, "winds: " + wind.size());
        for (var s : wind) assertOnRing(s, 8, 14, 0.55f);
        List<ClientLevel.PlayedSound> whispers = played(ElviVel.AMB_WHISPER.get());
        assertFalse(whispers.isEmpty());
        for (var s : whispers) assertOnRing(s, 2, 6, 0.6f);

        // At y 40 the player is underground, where only whispers may still play.
        game.player.moveTo(psi.x() + 0.5, 40, psi.z() + 0.5);
        ticks(game, 1);
        mc.level.playedSounds.clear();
        ticks(game, 500);
        for (SoundEvent muted : Set.of(ElviVel.AMB_WIND.get(), ElviVel.AMB_SHOT.get(), ElviVel.AMB_HOWL.get(),
                ElviVel.AMB_CROW.get(), ZoneSounds.AMB_OWL.get(), ElviVel.AMB_BOOM.get()))
            assertEquals(List.of(), played(muted));
        assertFalse(played(ElviVel.AMB_WHISPER.get()).isEmpty());
    }

    /**
     * Linear blend per RGB channel: k = 0 gives a and k = 1 gives b. For example, 0.2 toward 0.4
     * at k 0.8 gives 0.36.
     */
    private static float[] mix(float[] a, float[] b, float k) {
        return new float[] {a[0] * (1 - k) + b[0] * k, a[1] * (1 - k) + b[1] * k, a[2] * (1 - k) + b[2] * k};
    }

    @Test
    void fogTakesTheZoneTintAndClosesInThenTheBlowoutReddensIt() {
        IntegratedServer game = game();
        ZoneDecorator.Zone psi = zone(AnomalyType.PSI);
        game.player.moveTo(psi.x() + 0.5, 70, psi.z() + 0.5);
        ticks(game, 180);
        mc.renderFrame();
        // The fog colour is kept by reference, so each saved array must still hold its own frame's
        // values when compared at the end.
        float[] zoneFog = mc.fogColor;
        float zoneNear = mc.fogNear, zoneFar = mc.fogFar;

        // The player leaves the zone for spawn, and game time is moved forward so the blowout fog
        // applies while the zone fog fades out.
        game.player.moveTo(0.5, 70, 0.5);
        game.player.serverLevel().setGameTime(48_000L - 36_000L + Blowout.WARN);
        // Long enough for the zone effect to go and the fade to die out.
        ticks(game, 180);
        mc.renderFrame();
        float[] blowoutFog = mc.fogColor;
        float blowoutNear = mc.fogNear, blowoutFar = mc.fogFar;

        // Time 0 and 41 ticks give the plain fog that both other captures are compared against.
        game.player.serverLevel().setGameTime(0);
        ticks(game, 41);
        mc.renderFrame();
        float[] plain = mc.fogColor;
        // At the centre the fade passes 1: 80 % of the PSI colour, fog from 2 to 40 blocks.
        assertArrayEquals(mix(plain, new float[] {0.40f, 0.33f, 0.50f}, 0.8f), zoneFog, 1e-5f);
        assertEquals(40f, zoneFar, 1e-4f);
        assertEquals(2f, zoneNear, 1e-4f);
        // The blowout fog is 75% of its red tint but keeps the plain near and far distances.
        assertArrayEquals(mix(plain, new float[] {0.62f, 0.12f, 0.07f}, 0.75f), blowoutFog, 1e-5f);
        assertEquals(mc.fogFar, blowoutFar);
        assertEquals(mc.fogNear, blowoutNear);
    }

    @Test
    void psiHazeDriftsUpGrowsFadesInAndOutAndExpires() {
        IntegratedServer game = game();
        ZoneDecorator.Zone psi = zone(AnomalyType.PSI);
        game.player.moveTo(psi.x() + 0.5, 70, psi.z() + 0.5);
        ResourceLocation haze = ResourceLocation.fromNamespaceAndPath("elvivel", "psihaze");
        ticks(game, 25);
        // Keeps only haze particles of age 0, so exactly the particles spawned on the last tick
        // are counted.
        List<Particle> fresh = mc.level.particles.stream().filter(p -> p.age() == 0
                && ((TextureSheetParticle) p).sprite().name().equals(haze)).toList();
        // Intensity 3 at the centre: one haze a tick, within 9 blocks around and up to 3 above the player.
        assertEquals(1, fresh.size());
        ZoneParticle p = (ZoneParticle) fresh.get(0);
        assertTrue(Math.abs(p.x() - mc.player.getX()) <= 9 && Math.abs(p.z() - mc.player.getZ()) <= 9);
        assertTrue(p.y() >= mc.player.getY() && p.y() <= mc.player.getY() + 3);

        float size = p.quadSize();
        List<Float> alpha = new ArrayList<>();
        double y = p.y();
        // Ticks until the particle dies. Each tick it must rise (unless it just died), and its
        // alpha after that tick is recorded.
        while (p.isAlive()) {
            game.tick();
            assertTrue(p.y() > y || !p.isAlive());
            y = p.y();
            alpha.add(p.alpha());
        }
        int lifetime = p.lifetime();
        assertFalse(mc.level.particles.contains(p));
        // lifetime + 1 samples are taken, because the last one comes from the tick that removed
        // the particle.
        assertEquals(lifetime + 1, alpha.size());
        // alpha.get(i) is the alpha at age i + 1: rising through the first quarter of life, falling after it.
        assertTrue(alpha.stream().allMatch(a -> a <= 0.22f + 1e-6f));
        for (int i = 1; i < lifetime; i++) {
            // Worked example with lifetime 40: alpha must rise while 4(i + 1) < 40, that is i ≤ 8,
            // and must fall once 4i > 40, that is i ≥ 11.
            if (4 * (i + 1) < lifetime) assertTrue(alpha.get(i) > alpha.get(i - 1), "alpha at " + i);
            if (4 * i > lifetime) assertTrue(alpha.get(i) < alpha.get(i - 1), "alpha at " + i);
        }
        assertEquals(0f, alpha.get(lifetime - 1), 1e-6f);
        // Over its life the quad grows to 1.6 times its starting size.
        assertEquals(size * 1.6f, p.quadSize(), 1e-5f);
    }
}
