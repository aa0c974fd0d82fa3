/*
 * Checks zone effects from the world's zone layout on a server seeded with SEED. Zone positions
 * come from ZoneDecorator.zoneOf with the same seed, and the test steps the player into each zone
 * with stepInto. The expected radiation dose or psi loss is computed from the zone's k at the
 * player's position, and compared with what Radiation or Survival records. It also checks the zone
 * effect on the client player, which marks the zone's kind and depth. One psi test shows that the
 * psy-block pill stops psi loss while the zone effect stays on.
 */
package ru.elvivel.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

class ZoneEffectsTest {
    private static final long SEED = 1L;

    /** The player steps to (x, z) just before the world's next whole second and lives that tick. */
    private static void stepInto(IntegratedServer game, double x, double z) {
        while (game.player.level().getGameTime() % 20 != 19) game.tick();
        game.player.moveTo(x, 64, z);
        game.tick();
    }

    private static int zoneAmp(Minecraft mc) {
        // The amplifier packs kind and depth: the type's ordinal * 4 plus a depth level, 3 at the
        // centre and 2 midway out.
        return mc.player.getEffect(ElviVel.ZONE_EFFECT).getAmplifier();
    }

    @Test
    void aRadiationZoneIrradiatesMoreTowardsItsCentreAndMarksItsKindAndDepth() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        // For seed 1 these coordinates lie in radiation zones, as the two checks below confirm.
        ZoneDecorator.Zone centre = ZoneDecorator.zoneOf(SEED, 491, 202);
        ZoneDecorator.Zone middle = ZoneDecorator.zoneOf(SEED, 818, -122);
        assertEquals(AnomalyType.RADIATION, centre.type());
        assertEquals(AnomalyType.RADIATION, middle.type());

        stepInto(game, centre.x() + 0.5, centre.z() + 0.5);
        double k = centre.k(sp.getX(), sp.getZ());
        // The dose grows with the square of the way left to the centre: k = 0 gives 0.98, k = 0.5
        // gives 0.305.
        float dose = (float) (0.08 + 0.9 * (1 - k) * (1 - k));
        assertEquals(dose, Radiation.get(sp), 1e-5f);
        assertEquals(AnomalyType.RADIATION.ordinal() * 4 + 3, zoneAmp(mc));

        // Half a radius from the centre along x, which puts k between 0.35 and 0.7.
        stepInto(game, middle.x() + middle.radius() / 2.0, middle.z() + 0.5);
        k = middle.k(sp.getX(), sp.getZ());
        assertTrue(k > 0.35 && k < 0.7);
        // Radiation accumulates, so the expected value is the sum of both doses.
        dose += (float) (0.08 + 0.9 * (1 - k) * (1 - k));
        assertEquals(dose, Radiation.get(sp), 1e-5f);
        assertEquals(AnomalyType.RADIATION.ordinal() * 4 + 2, zoneAmp(mc));

        stepInto(game, 0.5, 0.5);
        // The origin belongs to no zone, and leaving the zones clears the effect.
        assertNull(ZoneDecorator.zoneOf(SEED, 0, 0));
        assertNull(mc.player.getEffect(ElviVel.ZONE_EFFECT));
    }

    @Test
    void aPsiZoneHurtsTheMindUntilPsyBlockPillsShieldIt() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(SEED, 143, 513);
        assertEquals(AnomalyType.PSI, zone.type());
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ElviVel.PSY_BLOCK.get()));

        stepInto(game, zone.x() + 0.5, zone.z() + 0.5);
        double k = zone.k(sp.getX(), sp.getZ());
        // Each second in the zone takes 0.6 + 4.5 * (1 - k)^2 psi from 100, i.e. 5.1 at the very
        // centre.
        float psi = 100f - (float) (0.6 + 4.5 * (1 - k) * (1 - k));
        assertEquals(psi, Survival.psi(sp), 1e-4f);
        assertTrue(mc.player.hasEffect(ElviVel.PSI_EFFECT));
        assertTrue(mc.player.hasEffect(MobEffects.CONFUSION));
        assertTrue(mc.player.hasEffect(MobEffects.DARKNESS));
        assertEquals(AnomalyType.PSI.ordinal() * 4 + 3, zoneAmp(mc));
        // A psi zone gives no radiation.
        assertEquals(0f, Radiation.get(sp));

        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // 22 ticks let the pill be used and take effect.
        for (int i = 0; i < 22; i++) game.tick();
        assertTrue(sp.hasEffect(ElviVel.PSI_BLOCK));
        assertFalse(sp.hasEffect(ElviVel.PSI_EFFECT));
        psi = Survival.psi(sp);
        stepInto(game, sp.getX(), sp.getZ());
        // Shielded, a whole second in the zone costs no psi and brings no psi effect, yet the zone
        // marker stays at full depth.
        assertEquals(psi, Survival.psi(sp));
        assertFalse(mc.player.hasEffect(ElviVel.PSI_EFFECT));
        assertEquals(AnomalyType.PSI.ordinal() * 4 + 3, zoneAmp(mc));
    }
}
