/*
 * Checks the bolt item against anomalies on seed 6. A bolt thrown ahead sets off an electra, and
 * while it recharges the player can walk through it unharmed; the bolt in hand stays. A bolt lying
 * near a vortex is pulled in and removed. Each test places its anomaly block itself and watches
 * the bolt item entity until it is removed, within a tick cap.
 */
package ru.elvivel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;

class BoltTest {

    @Test
    void aThrownBoltDischargesTheElectraAheadAndTheHeldBoltStays() {
        // Seed 6 places no anomaly of its own within 48 blocks of spawn.
        IntegratedServer game = new IntegratedServer(6L);
        ServerLevel level = game.overworld();
        // The electra sits 4 blocks ahead of spawn along z.
        level.setBlock(new BlockPos(0, 64, 4), ElviVel.block(AnomalyType.ELECTRA).defaultBlockState(), 3);
        Minecraft mc = Minecraft.getInstance();
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ElviVel.BOLT.get()));
        game.tick();
        // Aims at the top of the electra block's centre.
        mc.lookAt(0.5, 64.1, 4.5);

        assertEquals(InteractionResult.SUCCESS, mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND));
        // The thrown bolt is looked for within 2 blocks of the player right after the throw.
        ItemEntity bolt = level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(2),
                e -> e.getItem().is(ElviVel.BOLT.get())).stream().findFirst().orElse(null);
        assertNotNull(bolt);
        // Removal within 10 ticks means it reached the electra and was used up there.
        for (int i = 0; i < 10 && !bolt.isRemoved(); i++) game.tick();
        assertTrue(bolt.isRemoved());

        // The discharged electra recharges for 40 ticks: the way through is open meanwhile.
        game.player.setPos(0.5, 64, 4.5);
        for (int i = 0; i < 30; i++) game.tick();
        // After 30 ticks he is unhurt; 12 more carry past the 40-tick recharge, and the electra's
        // 8 damage takes him from 20 to 12.
        assertEquals(20f, game.player.getHealth());
        for (int i = 0; i < 12; i++) game.tick();
        assertEquals(12f, game.player.getHealth());

        // The held stack is still a single bolt with a maximum stack size of 1, so the throw spent
        // nothing from the hand.
        ItemStack held = game.player.getMainHandItem();
        assertSame(ElviVel.BOLT.get(), held.getItem());
        assertEquals(1, held.getCount());
        assertEquals(1, held.getMaxStackSize());
    }

    @Test
    void aBoltLyingInAVortexsOuterFieldIsDrawnInAndDestroyed() {
        IntegratedServer game = new IntegratedServer(6L);
        ServerLevel level = game.overworld();
        // The vortex is placed at (0, 64, 20); the bolt lies 4.5 blocks from the block's centre
        // along x.
        level.setBlock(new BlockPos(0, 64, 20), ElviVel.block(AnomalyType.VORTEX).defaultBlockState(), 3);
        ItemEntity bolt = new ItemEntity(level, 5.0, 64, 20.5, new ItemStack(ElviVel.BOLT.get()));
        level.addFreshEntity(bolt);
        // Up to 200 ticks for it to be drawn in and removed.
        for (int i = 0; i < 200 && !bolt.isRemoved(); i++) game.tick();
        assertTrue(bolt.isRemoved());
    }
}
