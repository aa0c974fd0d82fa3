/*
 * Checks the faction bases built in a ring around spawn: their distance and order, the notice
 * board and lit campfire at fixed offsets, and the guards and traders spawned for each. buildRing
 * ticks until the first listed base is built, up to 600 ticks. residents gathers living NPCs
 * within 40 blocks of a base's campfire whose base id matches that base. The second test kills one
 * guard and one kind-1 trader at two bases, then puts the player near only one base and waits for
 * a top-up tick.
 */
package ru.elvivel.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.StalkerNpc;

class FactionBasesTest {

    private static List<Outposts.Base> buildRing(IntegratedServer game) {
        ServerLevel level = game.overworld();
        // Only the first base's built flag ends the wait; the test's assertions then require every
        // base to be built.
        for (int i = 0; i < 600 && (Outposts.all(level).isEmpty() || !Outposts.all(level).get(0).built); i++) game.tick();
        return Outposts.all(level);
    }

    private static List<StalkerNpc> residents(ServerLevel level, Outposts.Base b) {
        // The 40-block box is taken around the base position in every direction, and matching on
        // the base id leaves out NPCs of any other base inside it.
        return level.getEntitiesOfClass(StalkerNpc.class, new AABB(b.pos()).inflate(40), n -> n.isAlive() && b.id.equals(n.baseId()));
    }

    /**
     * Kind 0 marks guards; kinds 1 and 2 are the two traders checked below.
     */
    private static long count(List<StalkerNpc> npcs, int kind) {
        return npcs.stream().filter(n -> n.traderKind() == kind).count();
    }

    @Test
    void theBasesAroundSpawnAreBuiltAsCampsWithBoardGuardsAndTraders() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerLevel level = game.overworld();
        List<Outposts.Base> bases = buildRing(game);

        // Bases are listed in the same order as BASE_FACTIONS, which buildRing's get(0) relies on.
        assertEquals(List.of(Outposts.BASE_FACTIONS), bases.stream().map(b -> b.faction).toList());
        for (Outposts.Base b : bases) {
            assertTrue(b.built && b.large, b.faction.id);
            double d = Math.hypot(b.x, b.z);
            // Distance is measured from the world origin in the x-z plane and must lie strictly
            // between 520 and 880.
            assertTrue(d > 520 && d < 880, b.faction.id + " at " + d);
            // The board stands 2 east and 9 south of the campfire, on the campfire's y, and faces
            // north.
            BlockState board = level.getBlockState(new BlockPos(b.x + 2, b.y, b.z + 9));
            assertSame(ElviVel.NOTICE_BOARD.get(), board.getBlock());
            assertSame(Direction.NORTH, board.getValue(NoticeBoardBlock.FACING));
            BlockState fire = level.getBlockState(b.pos());
            assertTrue(fire.is(Blocks.CAMPFIRE) && fire.getValue(CampfireBlock.LIT));

            List<StalkerNpc> npcs = residents(level, b);
            for (StalkerNpc n : npcs) assertSame(b.faction, n.faction());
            List<StalkerNpc> guards = npcs.stream().filter(n -> n.traderKind() == 0).toList();
            // A Zombied base has 4 guards and every other base 6, with exactly one leader among
            // them.
            assertEquals(b.faction == Faction.ZOMBIED ? 4 : 6, guards.size(), b.faction.id);
            assertEquals(1, guards.stream().filter(StalkerNpc::isLeader).count());
            if (b.faction.thinking()) {
                // The supplier under the west stall, the gunsmith under the east one.
                for (int kind = 1; kind <= 2; kind++) {
                    int k = kind;
                    List<StalkerNpc> traders = npcs.stream().filter(n -> n.traderKind() == k).toList();
                    assertEquals(1, traders.size());
                    // traderSpot takes a zero-based index, so kind 1 maps to spot 0 and kind 2 to
                    // spot 1.
                    assertEquals(Bases.traderSpot(level, b, kind - 1), traders.get(0).blockPosition());
                }
            } else {
                // A base of a non-thinking faction holds four residents in all, so it has no
                // traders.
                assertEquals(4, npcs.size());
            }
        }
    }

    @Test
    void onlyTheBaseNearThePlayerGetsItsFallenReplaced() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerLevel level = game.overworld();
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false);
        List<Outposts.Base> bases = buildRing(game);
        Outposts.Base near = bases.get(0), far = bases.get(1);
        for (Outposts.Base b : List.of(near, far)) {
            List<StalkerNpc> npcs = residents(level, b);
            // At each of the two bases, 1000 damage kills the first guard and the first kind-1
            // trader found.
            npcs.stream().filter(n -> n.traderKind() == 0).findFirst().orElseThrow().hurt(level.damageSources().generic(), 1000f);
            npcs.stream().filter(n -> n.traderKind() == 1).findFirst().orElseThrow().hurt(level.damageSources().generic(), 1000f);
        }
        // The player stands 40 blocks east of the near base's campfire, far from the other base.
        game.player.setPos(near.x + 40.5, near.y, near.z + 0.5);
        // Built bases near a player are topped up once every 600 ticks.
        do game.tick(); while (level.getGameTime() % 600 != 28);

        // The near base is back to 6 guards and its trader; the far base keeps its losses at 5
        // guards and none of kind 1.
        assertEquals(6, count(residents(level, near), 0));
        assertEquals(1, count(residents(level, near), 1));
        assertEquals(5, count(residents(level, far), 0));
        assertEquals(0, count(residents(level, far), 1));
    }
}
