package ru.elvivel.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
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
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.Test;

import ru.elvivel.stash.StashBlock;
import ru.elvivel.stash.StashBlockEntity;

/**
 * Seed 1: a red forest at (129, 161), a kissel zone at (-147, -106), a basement site at (71, -187), a swamp at
 * (-703, 270) and a watchtower site at (-875, -146), all apart.
 */
class WorldGenTest {
    private static final long SEED = 1L;

    private static void tickUntil(IntegratedServer game, BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) game.tick();
        assertTrue(done.getAsBoolean(), "not reached in 600 ticks");
    }

    private static Block ground(ServerLevel level, int x, int z) {
        return level.getBlockState(new BlockPos(x, 63, z)).getBlock();
    }

    /** Both halves of a double plant on the flat ground at (x, z). */
    private static void plantDouble(ServerLevel level, Block plant, int x, int z) {
        level.setBlock(new BlockPos(x, 64, z), plant.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(new BlockPos(x, 65, z),
                plant.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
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

    @Test
    void aWatchtowerGroundsItsLadderFaceDownToTheTerrain() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerLevel level = game.overworld();
        Structures.Site site = Structures.siteOf(SEED, -875, -146);
        assertEquals(Structures.Type.WATCHTOWER, site.type());
        // A pit at 61..63 under the ladder face, dug before the player comes; the centre stands on flat ground.
        int x = site.x(), z = site.z() + 4;
        for (int y = 61; y <= 63; y++)
            level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        game.player.setPos(site.x() + 0.5, 64, site.z() + 0.5);
        tickUntil(game, () -> level.getBlockState(new BlockPos(site.x(), 64, site.z() + 3)).is(Blocks.LADDER));
        assertSame(Blocks.SPRUCE_PLANKS, level.getBlockState(new BlockPos(x, 64, z)).getBlock());
        // The wall's foundation fills the pit and one block into its floor.
        for (int y = 63; y >= 60; y--)
            assertSame(Blocks.COBBLESTONE, level.getBlockState(new BlockPos(x, y, z)).getBlock(), "y " + y);
    }

    @Test
    void aLandClearsBothHalvesOfADoublePlantAndSwampCaneGrowsOnlyIntoAir() {
        IntegratedServer game = new IntegratedServer(SEED);
        ServerLevel level = game.overworld();
        ZoneBiomes.Land forest = ZoneBiomes.landOf(SEED, 129, 161), swamp = ZoneBiomes.landOf(SEED, -703, 270);
        assertEquals(ZoneBiomes.Kind.RED_FOREST, forest.kind());
        assertEquals(ZoneBiomes.Kind.SWAMPS, swamp.kind());
        // Before the player comes: rose bushes over the forest's middle; in the swamp's middle tall grass on every
        // other column and leaves one above the plant spot of the rest.
        for (int dx = -40; dx < 40; dx++)
            for (int dz = -40; dz < 40; dz++) {
                plantDouble(level, Blocks.ROSE_BUSH, forest.x() + dx, forest.z() + dz);
                if ((dx + dz & 1) == 0) plantDouble(level, Blocks.TALL_GRASS, swamp.x() + dx, swamp.z() + dz);
                else level.setBlock(new BlockPos(swamp.x() + dx, 65, swamp.z() + dz), Blocks.OAK_LEAVES.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
            }
        for (ZoneBiomes.Land land : List.of(forest, swamp)) {
            Biome biome = level.registryAccess().registryOrThrow(Registries.BIOME).getHolder(land.kind().key)
                    .orElseThrow().value();
            game.player.setPos(land.x() + 0.5, 64, land.z() + 0.5);
            // Every chunk of the middle is repainted, and so decorated.
            tickUntil(game, () -> {
                for (int x = (land.x() - 40) >> 4; x <= (land.x() + 39) >> 4; x++)
                    for (int z = (land.z() - 40) >> 4; z <= (land.z() + 39) >> 4; z++)
                        if (level.getBiome(new BlockPos(x << 4, 64, z << 4)).value() != biome) return false;
                return true;
            });
        }

        int cane = 0;
        for (int dx = -40; dx < 40; dx++)
            for (int dz = -40; dz < 40; dz++) {
                // No upper half is left standing without its lower half. A field anomaly seeded after the land takes
                // its spot with neighbour updates, which the stand-in does not run, so such a spot is passed over.
                BlockPos rose = new BlockPos(forest.x() + dx, 65, forest.z() + dz);
                BlockPos spot = new BlockPos(swamp.x() + dx, 65, swamp.z() + dz);
                if (level.getBlockState(rose).is(Blocks.ROSE_BUSH))
                    assertSame(Blocks.ROSE_BUSH, level.getBlockState(rose.below()).getBlock(), "upper half alone at " + rose);
                Block under = level.getBlockState(spot.below()).getBlock();
                if (level.getBlockState(spot).is(Blocks.TALL_GRASS) && !(under instanceof AnomalyBlock))
                    assertSame(Blocks.TALL_GRASS, under, "upper half alone at " + spot);
                if ((dx + dz & 1) == 0) continue;
                // Cane under the leaves stays one block tall.
                assertSame(Blocks.OAK_LEAVES, level.getBlockState(spot).getBlock(), spot.toString());
                if (level.getBlockState(spot.below()).is(Blocks.SUGAR_CANE)) cane++;
            }
        assertTrue(cane > 0, "no cane under the leaves");
    }
}
