/*
 * Checks the harm anomalies do in a running game. Each test places an anomaly block with place,
 * runs the server a set number of ticks with tick, and then reads the player's health or
 * radiation, or whether dropped item entities still exist. Both helpers work on the game and level
 * fields, and JUnit builds these fresh for each test method.
 */
package ru.elvivel.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.radiation.Radiation;

class AnomalyHazardsTest {

    // Seed 6 places no anomaly of its own within 48 blocks of spawn.
    private final IntegratedServer game = new IntegratedServer(6L);
    private final ServerLevel level = game.overworld();

    private void place(AnomalyType type, BlockPos pos) {
        // Flag 3 makes setBlock update neighbours and send the change to clients.
        level.setBlock(pos, ElviVel.block(type).defaultBlockState(), 3);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    @Test
    void electraShocksThePlayerStandingInIt() {
        place(AnomalyType.ELECTRA, game.player.blockPosition());
        tick(2);
        // Player health starts at 20, so 12 means the electra dealt 8 damage within the two ticks.
        assertEquals(12f, game.player.getHealth());
    }

    @Test
    void electraEatsADroppedItemButLeavesAnArtifact() {
        place(AnomalyType.ELECTRA, new BlockPos(10, 64, 10));
        ItemEntity drop = new ItemEntity(level, 10.5, 64, 10.5, new ItemStack(ElviVel.MONEY.get()));
        ItemEntity artifact = new ItemEntity(level, 10.8, 64, 10.8,
                new ItemStack(ElviVel.ARTIFACTS.get(AnomalyType.ELECTRA).get(0).get()));
        level.addFreshEntity(drop);
        level.addFreshEntity(artifact);
        tick(2);
        // The money stack is consumed, but the electra's own artifact, lying 0.3 blocks further
        // along x and z, is left alive.
        assertTrue(drop.isRemoved());
        assertTrue(artifact.isAlive());
    }

    @Test
    void radiationFieldDosesANearbyPlayerOncePerSecond() {
        place(AnomalyType.RADIATION, new BlockPos(3, 64, 0));
        // Nineteen ticks give no dose yet. The twentieth gives the first one, so doses land every
        // 20 ticks.
        tick(19);
        assertEquals(0f, Radiation.get(game.player));
        tick(1);
        // 3.0017 blocks from the field's centre, radius 7.
        double k = 1 - Math.sqrt(9.01) / 7;
        // With k ≈ 1 - 3.0017/7 ≈ 0.5712, the dose is 0.15 + 1.6·0.3263 ≈ 0.672.
        assertEquals(0.15 + 1.6 * k * k, Radiation.get(game.player), 1e-4);
        tick(20);
        // Another 20 ticks add an equal dose, so the total doubles.
        assertEquals(2 * (0.15 + 1.6 * k * k), Radiation.get(game.player), 1e-4);
    }

    @Test
    void whirligigCollapseBlastLandsOnceAndSparesArtifacts() {
        // With 500 health the player lives through 80 ticks of spin plus the blast, so every loss
        // can be measured.
        game.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500);
        game.player.setHealth(500);
        place(AnomalyType.WHIRLIGIG, game.player.blockPosition());
        // An artifact in the column is spun and flung with the rest, but outlasts the blast.
        ItemEntity artifact = new ItemEntity(level, 0.5, 64, 0.5,
                new ItemStack(ElviVel.ARTIFACTS.get(AnomalyType.ELECTRA).get(0).get()));
        // A 200-tick pickup delay stops the player from collecting the artifact during the 80
        // ticks.
        artifact.setPickUpDelay(200);
        level.addFreshEntity(artifact);
        // The spin tears 2 at a time and bleeding less; a blast in the core takes 60.
        float blasts = 0;
        for (int i = 0; i < 80; i++) {
            float before = game.player.getHealth();
            tick(1);
            // Losses under 24 in one tick count as spin and are ignored. Only a single-tick drop
            // of 24 or more is added as a blast.
            if (before - game.player.getHealth() >= 24) blasts += before - game.player.getHealth();
        }
        // A total of exactly 60 means one blast landed in the 80 ticks, not two.
        assertEquals(60f, blasts);
        assertTrue(artifact.isAlive());
    }
}
