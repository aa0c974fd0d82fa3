package ru.elvivel.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import ru.elvivel.stash.StashBlock;
import ru.elvivel.stash.StashBlockEntity;

/** Seed 1: a red forest at (129, 161), a kissel zone at (-147, -106), a basement site at (71, -187), all apart. */
class WorldGenTest {
    private static final long SEED = 1L;

    private static void tickUntil(IntegratedServer game, BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) game.tick();
        assertTrue(done.getAsBoolean(), "not reached in 600 ticks");
    }

    private static Block ground(ServerLevel level, int x, int z) {
        return level.getBlockState(new BlockPos(x, 63, z)).getBlock();
    }

    /** Every stash of the level holds the stash loot table; returns how many there are. */
    private static int assertStashesHoldTheStashLoot(ServerLevel level) {
        int n = 0;
        for (BlockEntity be : level.allBlockEntities())
            if (be instanceof StashBlockEntity s) {
                n++;
                assertInstanceOf(StashBlock.class, level.getBlockState(be.getBlockPos()).getBlock());
                assertEquals(ZoneDecorator.STASH_LOOT, s.getLootTable(), be.getBlockPos().toString());
            }
        return n;
    }

    @Test
    void aLandEnteredByThePlayerIsRepaintedAndItsSurfaceDecorated() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerLevel level = game.overworld();
        ZoneBiomes.Land land = ZoneBiomes.landOf(SEED, 129, 161);
        assertEquals(ZoneBiomes.Kind.RED_FOREST, land.kind());
        Biome red = level.registryAccess().registryOrThrow(Registries.BIOME).getHolder(land.kind().key).orElseThrow().value();

        game.player.setPos(land.x() + 0.5, 64, land.z() + 0.5);
        int cx = land.x() >> 4, cz = land.z() >> 4;
        // The chunks in view around the land's centre all lie inside it, so each is repainted when decorated.
        tickUntil(game, () -> {
            for (int x = cx - 4; x <= cx + 4; x++)
                for (int z = cz - 4; z <= cz + 4; z++)
                    if (level.getBiome(new BlockPos(x << 4, 64, z << 4)).value() != red) return false;
            return true;
        });
        assertTrue(level.getChunk(cx, cz).isUnsaved());
        assertNotSame(red, level.getBiome(new BlockPos(0, 64, 0)).value());

        Map<Block, Integer> soil = new HashMap<>(), plants = new HashMap<>();
        int columns = 0;
        for (int x = (cx - 4) << 4; x < (cx + 5) << 4; x++)
            for (int z = (cz - 4) << 4; z < (cz + 5) << 4; z++) {
                columns++;
                soil.merge(ground(level, x, z), 1, Integer::sum);
                plants.merge(level.getBlockState(new BlockPos(x, 64, z)).getBlock(), 1, Integer::sum);
            }
        assertEquals(Set.of(Blocks.GRASS_BLOCK, Blocks.PODZOL, Blocks.COARSE_DIRT), soil.keySet());
        // 14% podzol, 8% coarse dirt, 6% ferns, 2% dead bushes.
        assertEquals(0.14, soil.get(Blocks.PODZOL) / (double) columns, 0.02);
        assertEquals(0.08, soil.get(Blocks.COARSE_DIRT) / (double) columns, 0.02);
        assertEquals(0.06, plants.get(Blocks.FERN) / (double) columns, 0.015);
        assertEquals(0.02, plants.get(Blocks.DEAD_BUSH) / (double) columns, 0.01);
        for (Block b : plants.keySet())
            assertTrue(b == Blocks.AIR || b == Blocks.FERN || b == Blocks.DEAD_BUSH || b instanceof AnomalyBlock
                    || b instanceof StashBlock, b.toString());
        assertStashesHoldTheStashLoot(level);
    }

    @Test
    void anAnomalyZoneGetsItsGroundItsAnomaliesAndItsLandmark() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerLevel level = game.overworld();
        ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(SEED, -147, -106);
        assertEquals(AnomalyType.KISSEL, zone.type());

        game.player.setPos(zone.x() + 0.5, 64, zone.z() + 0.5);
        // The swamp landmark keeps its cache 9 blocks east of the centre; the rest of the view is decorated
        // within one chunk per tick after it.
        BlockPos cache = new BlockPos(zone.x() + 9, 64, zone.z());
        tickUntil(game, () -> level.getBlockEntity(cache) instanceof StashBlockEntity);
        for (int i = 0; i < 41; i++) game.tick();

        Set<Block> kissel = Set.of(Blocks.MUD, Blocks.PODZOL, Blocks.MOSS_BLOCK, Blocks.COARSE_DIRT, Blocks.SLIME_BLOCK);
        int inner = 0, bare = 0, anomalies = 0, posts = 0;
        for (int x = zone.x() - 72; x <= zone.x() + 72; x++)
            for (int z = zone.z() - 72; z <= zone.z() + 72; z++) {
                double k = zone.k(x, z);
                Block g = ground(level, x, z);
                if (k < 0.5) {
                    inner++;
                    if (g == Blocks.GRASS_BLOCK) bare++;
                    else assertTrue(kissel.contains(g), g.toString());
                } else if (k > 1.15) {
                    assertSame(Blocks.GRASS_BLOCK, g);
                }
                Block on = level.getBlockState(new BlockPos(x, 64, z)).getBlock();
                if (on == Blocks.DARK_OAK_LOG) posts++;
                if (k < 0.9 && on instanceof AnomalyBlock a) {
                    assertSame(AnomalyType.KISSEL, a.type);
                    anomalies++;
                }
            }
        // Inside half the radius 95% of the ground is turned over.
        assertTrue(bare < inner * 0.1, bare + " of " + inner);
        // The landmark's belt alone brings 10..15 anomalies; the zone's chunks add theirs.
        assertTrue(anomalies > 15, "anomalies " + anomalies);
        assertTrue(posts > 0);
        // The zone's chunks hide stashes of their own besides the landmark's cache.
        assertTrue(assertStashesHoldTheStashLoot(level) > 1);
    }

    @Test
    void aSiteIsBuiltWhenThePlayerComesNearWithItsStashes() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerLevel level = game.overworld();
        Structures.Site site = Structures.siteOf(SEED, 71, -187);
        assertEquals(Structures.Type.BASEMENT, site.type());
        // Flat ground at 64: the room's floor is five below, its stashes in two corners, the hatch in the north wall.
        BlockPos stashA = new BlockPos(site.x() - 2, 59, site.z() + 2), stashB = new BlockPos(site.x() + 2, 59, site.z() - 2);
        for (int i = 0; i < 60; i++) game.tick();
        assertFalse(level.getBlockEntity(stashA) instanceof StashBlockEntity);

        game.player.setPos(site.x() + 0.5, 64, site.z() + 0.5);
        tickUntil(game, () -> level.getBlockEntity(stashA) instanceof StashBlockEntity);
        assertInstanceOf(StashBlockEntity.class, level.getBlockEntity(stashB));
        assertSame(Blocks.OAK_TRAPDOOR, level.getBlockState(new BlockPos(site.x(), 63, site.z() - 3)).getBlock());
        assertSame(Blocks.LADDER, level.getBlockState(new BlockPos(site.x(), 59, site.z() - 3)).getBlock());
        assertSame(Blocks.CRAFTING_TABLE, level.getBlockState(new BlockPos(site.x() - 2, 59, site.z() - 2)).getBlock());
        assertSame(Blocks.AIR, level.getBlockState(new BlockPos(site.x(), 61, site.z())).getBlock());
        assertStashesHoldTheStashLoot(level);
    }
}
