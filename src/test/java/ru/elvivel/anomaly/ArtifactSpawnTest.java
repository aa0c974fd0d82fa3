/*
 * Checks when electra blocks produce artifacts. Each test jumps the level's game time to a moment
 * when a roll is due and ticks. It then collects artifact item entities near each placed electra
 * with artifactsAt. assertFromElectra checks each artifact's source type and its horizontal
 * distance from the block centre. One test drives the periodic roll, and the other drives the
 * bonus roll in the window after a blowout.
 */
package ru.elvivel.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.event.Blowout;
import ru.elvivel.item.ArtifactItem;

class ArtifactSpawnTest {

    // Seed 6 places no anomaly of its own within 48 blocks of spawn.
    private final IntegratedServer game = new IntegratedServer(6L);
    private final ServerLevel level = game.overworld();

    {
        // Time jumps may land in a blowout; it spares a creative player.
        game.player.getAbilities().instabuild = true;
    }

    private BlockPos electra(int x, int z) {
        // The electra is placed at height 64, and its position is returned so a test can search
        // around it.
        BlockPos pos = new BlockPos(x, 64, z);
        level.setBlock(pos, ElviVel.block(AnomalyType.ELECTRA).defaultBlockState(), 3);
        return pos;
    }

    private List<ItemEntity> artifactsAt(BlockPos pos) {
        // Inflating the one-block box by 5 gives an 11-block cube centred on the anomaly. Only
        // stacks whose item is an ArtifactItem match.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(5),
                e -> e.getItem().getItem() instanceof ArtifactItem);
    }

    private static void assertFromElectra(ItemEntity e, BlockPos pos) {
        assertEquals(AnomalyType.ELECTRA, ((ArtifactItem) e.getItem().getItem()).artifact.source);
        // Distance is measured in x and z from the block centre (+0.5). For radius r, the artifact
        // must lie within 0.6·r.
        assertTrue(Math.hypot(e.getX() - pos.getX() - 0.5, e.getZ() - pos.getZ() - 0.5) <= 0.6 * AnomalyType.ELECTRA.radius);
    }

    @Test
    void periodicRollsBringAnArtifactOfTheElectrasOwnKind() {
        // 10·31 + 3·17 + 64 = 425: this electra rolls when the game time is 17575 mod 18000.
        BlockPos pos = electra(10, 3);
        // Setting the time one below the roll moment lets the next tick land exactly on it: 17575
        // + 425 = 18000.
        List<ItemEntity> found = List.of();
        // The roll is retried over up to 3000 periods and stops at the first period that yields an
        // artifact.
        for (int n = 0; n < 3000 && found.isEmpty(); n++) {
            level.setGameTime(17575 + 18000L * n - 1);
            game.tick();
            found = artifactsAt(pos);
        }
        // A successful roll brings exactly one artifact.
        assertEquals(1, found.size());
        assertFromElectra(found.get(0), pos);
    }

    @Test
    void afterABlowoutEachAnomalyRollsAtMostOnceThatCycle() {
        List<BlockPos> electras = new ArrayList<>();
        // The 5×4 grid is spaced 14 blocks apart, so neighbouring 11-block search boxes never
        // overlap and each artifact is counted for one electra only.
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++) electras.add(electra(-30 + 14 * i, -24 + 14 * j));
        boolean spawned = false;
        for (long cycle = 1; cycle <= 60 && !spawned; cycle++) {
            // The cycle's blowout ends at 48000·cycle - 32400; its after-window lasts 200 ticks.
            level.setGameTime(Blowout.CYCLE * cycle - 32_400 - 1);
            int[] perAnomaly = new int[electras.size()];
            for (int t = 0; t < Blowout.AFTER_WINDOW; t++) {
                game.tick();
                assertTrue(Blowout.justEnded(level.getGameTime()));
                for (int a = 0; a < electras.size(); a++)
                    for (ItemEntity e : artifactsAt(electras.get(a))) {
                        assertFromElectra(e, electras.get(a));
                        perAnomaly[a]++;
                        // Discarding a counted artifact stops later ticks of the same window from
                        // counting it again.
                        e.discard();
                    }
            }
            for (int count : perAnomaly) {
                assertTrue(count <= 1, "bonus rolls in one cycle: " + count);
                spawned |= count == 1;
            }
        }
        // This fails only if 60 cycles pass with no bonus roll at any electra.
        assertTrue(spawned);
    }
}
