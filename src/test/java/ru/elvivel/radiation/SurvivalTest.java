/*
 * Checks two player meters kept by Survival. Stamina is spent by jumps and sprinting and refilled
 * by rest; a winded latch slows the player and ends sprinting. Psi health is drained by a psi
 * anomaly block and returns only after a pause; it kills the player at zero and is back at 100
 * afterwards. Server values come from Survival.stamina and psi, and client copies from the client*
 * methods, so each test also checks what reaches the client.
 */
package ru.elvivel.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;

class SurvivalTest {
    private static final BlockPos PSI_AT = new BlockPos(3, 64, 0);

    /** A psi field's pulse on the player at spawn: 3 + 9 x closeness, the field centred 0.1 above the block's floor. */
    private static float psiPulse(ServerPlayer sp) {
        double d = sp.position().distanceTo(new net.minecraft.world.phys.Vec3(3.5, 64.1, 0.5));
        // The pulse falls linearly from 12 at the field's centre to 3 at its radius. d is the
        // player's distance to (3.5, 64.1, 0.5), the centre taken here.
        return (float) (3.0 + 9.0 * (1.0 - d / AnomalyType.PSI.radius));
    }

    private static void toNextSecond(IntegratedServer game) {
        // Waits for the level's game time to reach a multiple of 20. The do-while always ticks
        // once, so a call made on a boundary moves on to the next one.
        do game.tick(); while (game.player.level().getGameTime() % 20 != 0);
    }

    @Test
    void jumpsAndSprintingSpendStaminaUntilTheRunnerIsWindedThenRestRefillsIt() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        sp.jumpFromGround();
        // A jump spends its stamina at once, with no tick needed.
        assertEquals(196.5f, Survival.stamina(sp));
        sp.setSprinting(true);
        for (int i = 0; i < 10; i++) game.tick();
        // 10 sprinting ticks cost 3.2, which is 0.32 a tick.
        assertEquals(196.5f - 3.2f, Survival.stamina(sp), 1e-3f);
        // The client holds half the server value, rounded: 193.3 / 2 = 96.65, which becomes 97.
        assertEquals(Math.round((196.5f - 3.2f) / 2f), Survival.clientStamina(mc.player));

        int ticks = 10;
        // Sprinting ends on its own when stamina runs out. 700 only bounds the loop. ticks starts
        // at 10 for the sprint ticks already taken.
        while (sp.isSprinting() && ticks < 700) {
            game.tick();
            ticks++;
        }
        // 193.3 / 0.32 ≈ 604 more ticks, plus the first 10, gives about 614, within 1 of 613.
        assertEquals(613, ticks, 1);
        assertTrue(Survival.stamina(sp) <= 0.5f);
        // The ticks after sprinting stops give the slowness and the latch time to reach the
        // client.
        for (int i = 0; i < 10; i++) game.tick();
        assertTrue(sp.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(Survival.clientExhausted(mc.player));
        assertFalse(mc.player.isSprinting());

        ticks = 10;
        while (Survival.clientExhausted(mc.player) && ticks < 300) {
            game.tick();
            ticks++;
        }
        assertTrue(Survival.stamina(sp) >= 50f);
        // Counting starts again from 10, so 150 to 157 means 140 to 147 ticks of rest before the
        // latch clears.
        assertTrue(ticks >= 150 && ticks <= 157, "rest until the latch clears: " + ticks);
        // The latch clears once stamina reaches 50, and the client shows round(50 / 2) = 25.
        assertEquals(25, Survival.clientStamina(mc.player));
    }

    @Test
    void aPsiFieldDrainsPsiHealthWhichReturnsOnlyAfterAPause() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        // Flag 3 is vanilla's block update plus client notify, so the client also sees the anomaly
        // block.
        sp.level().setBlock(PSI_AT, ElviVel.block(AnomalyType.PSI).defaultBlockState(), 3);
        toNextSecond(game);
        // The first second boundary brings exactly one pulse.
        float psi = 100f - psiPulse(sp);
        assertEquals(psi, Survival.psi(sp), 1e-4f);
        assertEquals(Math.round(psi), Survival.clientPsi(mc.player));
        assertTrue(sp.hasEffect(ElviVel.PSI_EFFECT));

        // After the field is removed, psi holds for three seconds and then returns at 0.6 a
        // second.
        sp.level().setBlock(PSI_AT, Blocks.AIR.defaultBlockState(), 3);
        for (int s = 0; s < 3; s++) toNextSecond(game);
        assertEquals(psi, Survival.psi(sp), 1e-4f);
        toNextSecond(game);
        assertEquals(psi + 0.6f, Survival.psi(sp), 1e-4f);
        toNextSecond(game);
        assertEquals(psi + 1.2f, Survival.psi(sp), 1e-4f);
    }

    @Test
    void psiHealthRunningOutKillsAndIsRestoredForTheNextLife() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        sp.level().setBlock(PSI_AT, ElviVel.block(AnomalyType.PSI).defaultBlockState(), 3);
        // The number of pulses needed to drain 100 psi. After pulses − 2 of them, psi is below 20
        // and the player has darkness. The player survives pulse pulses − 1 and dies on the last
        // one.
        int pulses = (int) Math.ceil(100f / psiPulse(sp));
        for (int s = 0; s < pulses - 2; s++) toNextSecond(game);
        assertTrue(Survival.psi(sp) < 20f);
        assertTrue(sp.hasEffect(MobEffects.DARKNESS));
        assertTrue(sp.isAlive());
        toNextSecond(game);
        assertTrue(sp.isAlive());
        toNextSecond(game);
        assertFalse(sp.isAlive());
        // Psi is back at 100 while the player is still dead, ready for the next life.
        assertEquals(100f, Survival.psi(sp));
        // The client shows the death screen.
        assertInstanceOf(DeathScreen.class, mc.screen);
    }
}
