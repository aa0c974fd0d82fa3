/*
 * Lays out zone lands on a grid of 448-block regions and paints them into chunks. landOf derives
 * at most one circular land per region from the world seed. kindAt and apply both test a point
 * against that circle with a noisy edge, and apply then rewrites the chunk's biome cells before
 * decorating each covered column by the land's kind. The random choices in the column helpers come
 * from the SplittableRandom passed to apply, so the order of draws across them decides the
 * outcome. Red forest chunks well inside a land also get pines, whose new crowns go through the
 * same leaf recolouring as the columns.
 */
package ru.elvivel.anomaly;

import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Зональные биомы: красный лес, болота, пустоши. Земли раскладываются по сетке регионов,
 * затем биом чанка перекрашивается и поверхность украшается поблочно.
 */
public final class ZoneBiomes {

    /** Сторона региона сетки земель в блоках; в регионе не больше одной земли. */
    private static final int REGION = 448;

    private ZoneBiomes() {
    }

    /** Вид земли и ключ её биома. */
    public enum Kind {
        RED_FOREST("red_forest"),
        SWAMPS("swamps"),
        WASTELAND("wasteland");

        final ResourceKey<Biome> key;

        /**
         * The key lives in the elvivel namespace under the lowercase id, which ZoneCommands
         * rebuilds from the enum name for its translation keys.
         */
        Kind(String id) {
            this.key = ResourceKey.create(Registries.BIOME,
                ResourceLocation.fromNamespaceAndPath("elvivel", id));
        }
    }

    /**
     * Fixed order used by landOf: bits of the region hash modulo 3 index into it, so reordering
     * changes which kind every existing land gets.
     */
    private static final Kind[] KINDS = {Kind.RED_FOREST, Kind.SWAMPS, Kind.WASTELAND};

    public record Land(int x, int z, int radius, Kind kind) {
        double normalizedDistance(double px, double pz) {
            // Gives 0 at the centre and 1 on the circle; for example a point 50 blocks from the
            // centre of a radius-100 land gives 0.5.
            return Math.hypot(px - x, pz - z) / radius;
        }
    }

    /** Земля региона, в котором лежит точка, либо null, если в регионе земли нет. */
    public static Land landOf(long seed, int blockX, int blockZ) {
        // floorDiv keeps negative coordinates in the right region: blockX = -1 gives region -1,
        // not 0.
        int rx = Math.floorDiv(blockX, REGION);
        int rz = Math.floorDiv(blockZ, REGION);
        long h = ZoneDecorator.mix(seed ^ 0xB10E5L, rx, rz);
        // Only hashes whose residue is 0..33 of 100 produce a land, so roughly a third of regions
        // have one.
        if (Math.floorMod(h, 100) >= 34) {
            return null;
        }
        /* Радиус 100..150, центр выбран так, чтобы круг целиком лежал в регионе. */
        int r = 100 + Math.floorMod(h >>> 40, 51);
        // The offset range is REGION - 2r + 1 positions, so the centre lies between r and 448 - r
        // inside the region; for r = 150 the offset is 0..148 and x runs from rx*448+150 to
        // rx*448+298, keeping x ± r within the region.
        int x = rx * REGION + r + Math.floorMod(h >>> 8, REGION - 2 * r + 1);
        int z = rz * REGION + r + Math.floorMod(h >>> 24, REGION - 2 * r + 1);
        // Different bit windows of the same hash feed the chance, radius, centre and kind.
        return new Land(x, z, r, KINDS[Math.floorMod(h >>> 18, KINDS.length)]);
    }

    /** Вид земли в точке с учётом волнистой кромки, либо null. */
    public static Kind kindAt(long seed, int x, int z) {
        // The edge term shifts the boundary by up to BLEND_WARP of the radius in either direction,
        // for example ±12 blocks on a radius-100 land.
        Land l = landOf(seed, x, z);
        // BLEND_WARP is shared with apply, so kindAt agrees with the cells and columns it changes.
        return l != null && l.normalizedDistance(x, z) + edge(seed, x, z) * BLEND_WARP < 1.0 ? l.kind() : null;
    }

    /** Сила искажения кромки относительно радиуса земли. */
    private static final double BLEND_WARP = 0.12;

    /** Шум кромки в [-1, 1), постоянный на клетках 8×8 блоков. */
    private static double edge(long seed, int x, int z) {
        // The arithmetic shift floors to 8-block cells for negative coordinates too, so -1 and -8
        // share cell -1.
        long h = ZoneDecorator.mix(seed ^ 0xED6E2L, x >> 3, z >> 3);
        // The top 53 bits scaled by 2^-53 give [0, 1), then doubled and shifted to [-1, 1).
        return (h >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    /* ---------- Перекраска биома и поблочное украшение ---------- */

    static void apply(ServerLevel level, SplittableRandom r, int cx, int cz) {
        // Repaints and decorates one chunk; its randomness comes only from r, and ZoneDecorator
        // supplies the mix hash used for all seed-based choices.
        long seed = level.getSeed();
        int x0 = cx << 4;
        int z0 = cz << 4;
        // Because 448 is 28 chunks wide, a chunk never straddles two regions, so the land at its
        // centre is the only candidate for all its columns.
        Land land = landOf(seed, x0 + 8, z0 + 8);
        /* Чанки, центр которых далеко за краем земли, не трогаются. */
        if (land == null || land.normalizedDistance(x0 + 8, z0 + 8) > 1.2) {
            return;
        }
        // If the biome is not registered the chunk is left entirely untouched, including
        // decoration.
        Holder<Biome> biome = level.registryAccess().registryOrThrow(Registries.BIOME).getHolder(land.kind().key)
            .orElse(null);
        if (biome == null) {
            return;
        }
        /* Сначала биом, потом украшение. */
        ChunkAccess chunk = level.getChunk(cx, cz);
        // A one-element array because the lambda below cannot assign a captured local.
        boolean[] any = {false}; /* попала ли хоть одна ячейка чанка внутрь земли */
        chunk.fillBiomesFromNoise((qx, qy, qz, sampler) -> {
            // Biome cells are 4×4×4 blocks; adding 2 tests the cell's middle block, so a cell is
            // repainted as a whole.
            int bx = QuartPos.toBlock(qx) + 2;
            int bz = QuartPos.toBlock(qz) + 2;
            if (land.normalizedDistance(bx, bz) + edge(seed, bx, bz) * BLEND_WARP < 1) {
                any[0] = true;
                return biome;
            }
            // Cells outside the land return their current biome, so the refill changes only the
            // cells inside.
            return chunk.getNoiseBiome(qx, qy, qz);
        }, level.getChunkSource().randomState().sampler());
        // With no repainted cell there is no decoration and no resend, even though some columns
        // might still pass the per-block test.
        if (!any[0]) {
            return;
        }
        chunk.setUnsaved(true);
        /* Клиентам переотправляются биомы изменённого чанка. */
        level.getChunkSource().chunkMap.resendBiomesForChunks(List.of(chunk));
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = x0 + dx;
                int z = z0 + dz;
                // Same expression as kindAt and the biome test, so decoration, biome cells and
                // kindAt agree at each block.
                double dist = land.normalizedDistance(x, z) + edge(seed, x, z) * BLEND_WARP;
                if (dist >= 1) {
                    continue;
                }
                switch (land.kind()) {
                    case RED_FOREST -> redForestColumn(level, r, x, z);
                    case SWAMPS -> swampColumn(level, r, seed, x, z);
                    case WASTELAND -> wastelandColumn(level, r, x, z, dist);
                    default -> {
                    }
                }
            }
        }
        // The 0.95 limit keeps pines away from the rim, where part of the chunk may lie outside
        // the land.
        if (land.kind() == Kind.RED_FOREST && land.normalizedDistance(x0 + 8, z0 + 8) < 0.95) {
            plantPines(level, r, cx, cz);
        }
    }

    /** Поверхность красного леса: подзол и грубая земля, без цветов, редкие папоротники и сухие кусты. */
    private static void redForestColumn(ServerLevel level, SplittableRandom r, int x, int z) {
        // The height excluding leaves is the first free block above the ground, so canopies do not
        // hide the surface.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos plant = new BlockPos(x, top, z);
        BlockPos ground = plant.below();
        BlockState g = level.getBlockState(ground);
        if (g.is(Blocks.GRASS_BLOCK)) {
            // 14 of 100 rolls give podzol and the next 8 coarse dirt; the rest leave the grass,
            // and the roll is taken on every grass column.
            int n = r.nextInt(100);
            if (n < 14) {
                level.setBlock(ground, Blocks.PODZOL.defaultBlockState(), Block.UPDATE_CLIENTS);
            } else if (n < 22) {
                level.setBlock(ground, Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            BlockState p = level.getBlockState(plant);
            // Flowers are cleared first so the block can take a new plant in the next step.
            if (p.is(net.minecraft.tags.BlockTags.FLOWERS)) {
                removePlant(level, plant, p);
            }
            if (level.getBlockState(plant).isAir()) {
                // Rolls 0..5 place a fern and 6..7 a dead bush, about 6% and 2% of air columns.
                int m = r.nextInt(100);
                if (m < 6) {
                    level.setBlock(plant, Blocks.FERN.defaultBlockState(), Block.UPDATE_CLIENTS);
                } else if (m < 8) {
                    level.setBlock(plant, Blocks.DEAD_BUSH.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Runs for every covered column, grassy or not.
        recolourLeaves(level, x, z, top);
    }

    /** Заменяет листву столба от высоты from на дубовую. */
    private static void recolourLeaves(ServerLevel level, int x, int z, int from) {
        // This heightmap counts leaves, so the range from the ground-free height up to it covers
        // the canopy over the column.
        int canopy = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = from; y < canopy; y++) {
            p.set(x, y, z);
            BlockState s = level.getBlockState(p);
            // Only leaves with a DISTANCE property are replaced, so its value can be copied
            // without an exception; oak leaves are skipped as already done.
            if (s.is(BlockTags.LEAVES) && !s.is(Blocks.OAK_LEAVES) && s.hasProperty(LeavesBlock.DISTANCE)) {
                /* Дистанция и persistent прежней листвы сохраняются. */
                level.setBlock(
                    p,
                    Blocks.OAK_LEAVES.defaultBlockState()
                        .setValue(LeavesBlock.DISTANCE, s.getValue(LeavesBlock.DISTANCE))
                        .setValue(LeavesBlock.PERSISTENT, s.getValue(LeavesBlock.PERSISTENT)),
                    Block.UPDATE_CLIENTS
                );
            }
        }
    }

    /** Сажает в чанке 2–4 сосны или ели, если все соседние чанки загружены. */
    private static void plantPines(ServerLevel level, SplittableRandom r, int cx, int cz) {
        // Returns before any draw from r when any of the 3×3 chunks is missing, so trees are
        // planted only once neighbours exist.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!level.hasChunk(cx + dx, cz + dz)) {
                    return;
                }
            }
        }
        Registry<ConfiguredFeature<?, ?>> registry = level.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE);
        Holder<ConfiguredFeature<?, ?>> pine = registry.getHolder(TreeFeatures.PINE).orElse(null);
        Holder<ConfiguredFeature<?, ?>> spruce = registry.getHolder(TreeFeatures.SPRUCE).orElse(null);
        if (pine == null || spruce == null) {
            return;
        }
        // The feature's RandomSource is seeded from r, so tree shapes follow the same draw
        // sequence as the rest of the chunk.
        RandomSource rs = RandomSource.create(r.nextLong());
        // Gives 2, 3 or 4 attempts; failed attempts still count.
        int tries = 2 + r.nextInt(3);
        for (int i = 0; i < tries; i++) {
            // Trunk positions are 3..12 blocks into the chunk, keeping them away from its border.
            int x = (cx << 4) + 3 + r.nextInt(10);
            int z = (cz << 4) + 3 + r.nextInt(10);
            BlockPos at = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            BlockState below = level.getBlockState(at.below());
            /* Только на земле, на заменяемом блоке и не в воде. */
            if (below.is(BlockTags.DIRT) && level.getBlockState(at).canBeReplaced() && level.getFluidState(at).isEmpty()) {
                // Clears the replaceable block, such as grass, so the feature can take its base
                // position.
                level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                // A roll of 0 out of 3 chooses spruce, otherwise pine.
                if ((r.nextInt(3) == 0 ? spruce : pine).value().place(
                    level,
                    level.getChunkSource().getGenerator(),
                    rs,
                    at
                )) {
                    /* Крона нового дерева тоже перекрашивается. */
                    for (int ox = -3; ox <= 3; ox++) {
                        // Covers a 7×7 footprint around the trunk, starting at the trunk base
                        // height.
                        for (int oz = -3; oz <= 3; oz++) {
                            recolourLeaves(level, x + ox, z + oz, at.getY());
                        }
                    }
                }
            }
        }
    }

    /**
     * Столбец болота: в центре пятен шума — вода над грязью с кувшинками, по краям пятен — грязь и мох,
     * сверху трава, высокая трава и тростник у воды.
     */
    private static void swampColumn(ServerLevel level, SplittableRandom r, long seed, int x, int z) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos plant = new BlockPos(x, top, z);
        BlockPos ground = plant.below();
        BlockState g = level.getBlockState(ground);
        // Only grass, dirt and podzol surfaces are changed; other columns take no draws from r.
        if (!g.is(Blocks.GRASS_BLOCK) && !g.is(Blocks.DIRT) && !g.is(Blocks.PODZOL)) {
            return;
        }
        // The noise depends only on seed and position, so pond and margin shapes are stable, while
        // block choices within them come from r.
        double blob = blob(seed, x, z);
        BlockState p = level.getBlockState(plant);
        // Water replaces the ground only when all neighbours hold it in, so it does not flow out
        // across the surface.
        if (blob > 0.62 && enclosed(level, ground)) {
            if (!p.isAir() && p.canBeReplaced()) {
                removePlant(level, plant, p);
            }
            // Mud is set below the water so the pond has a muddy bed.
            level.setBlock(ground, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(ground.below(), Blocks.MUD.defaultBlockState(), Block.UPDATE_CLIENTS);
            // About one pond block in 14 gets a lily pad.
            if (r.nextInt(14) == 0 && level.getBlockState(plant).isAir()) {
                level.setBlock(plant, Blocks.LILY_PAD.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            return;
        }
        // The margin band 0.48..0.62 also catches pond-strength blob values whose neighbours
        // failed the enclosure check.
        if (blob > 0.48) {
            int n = r.nextInt(100);
            // Rolls 0..44 give mud, 45..74 moss and 75..99 grass.
            level.setBlock(ground, (n < 45 ? Blocks.MUD : n < 75 ? Blocks.MOSS_BLOCK : Blocks.GRASS_BLOCK).defaultBlockState(),
                Block.UPDATE_CLIENTS
            );
            p = level.getBlockState(plant);
            if (!p.isAir() && p.canBeReplaced()) {
                removePlant(level, plant, p);
            }
        }
        if (level.getBlockState(plant).isAir()) {
            int m = r.nextInt(100);
            // Rolls 0..17 give short grass, 18..23 tall grass when two blocks are free, and 24..26
            // sugar cane only when blob exceeds 0.45 and water touches the ground block.
            if (m < 18) {
                level.setBlock(plant, Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
            } else if (m < 24 && level.getBlockState(plant.above()).isAir()) {
                level.setBlock(plant, Blocks.TALL_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
                level.setBlock(plant.above(), Blocks.TALL_GRASS.defaultBlockState().setValue(DoublePlantBlock.HALF,
                    DoubleBlockHalf.UPPER),
                    Block.UPDATE_CLIENTS);
            } else if (m < 27 && blob > 0.45 && nextToWater(level, ground)) {
                level.setBlock(plant, Blocks.SUGAR_CANE.defaultBlockState(), Block.UPDATE_CLIENTS);
                // Cane is one or two blocks tall. The roll comes first, so the draws do not depend
                // on the block above, and the second block only goes into air.
                if (r.nextBoolean() && level.getBlockState(plant.above()).isAir()) {
                    level.setBlock(plant.above(), Blocks.SUGAR_CANE.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** Сглаженный value-шум в [0, 1) с клеткой 12 блоков. */
    private static double blob(long seed, int x, int z) {
        // Each noise cell is 12 blocks; x = -1 gives fx ≈ -0.083, cell -1 and fraction ≈ 0.917.
        double fx = x / 12.0;
        double fz = z / 12.0;
        int ix = (int) Math.floor(fx);
        int iz = (int) Math.floor(fz);
        double tx = fx - ix;
        double tz = fz - iz;
        // Smoothstep weights make the value flat at cell corners, so blobs have no creases along
        // the grid.
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);
        double a = valueNoise(seed, ix, iz);
        double b = valueNoise(seed, ix + 1, iz);
        double c = valueNoise(seed, ix, iz + 1);
        double d = valueNoise(seed, ix + 1, iz + 1);
        // Bilinear blend of the four corner values; as a weighted average of values in [0, 1) it
        // stays in that range, and at tx = tz = 0.5 it is their plain mean.
        return a + (b - a) * tx + ((c + (d - c) * tx) - (a + (b - a) * tx)) * tz;
    }

    private static double valueNoise(long seed, int x, int z) {
        // Uses its own seed mix, so blob noise is independent of the land and edge hashes.
        return (ZoneDecorator.mix(seed ^ 0x5A1DL, x, z) >>> 11) * 0x1.0p-53;
    }

    /** Все четыре соседа по горизонтали загружены и либо твёрдые, либо вода — вода не растечётся. */
    private static boolean enclosed(ServerLevel level, BlockPos ground) {
        // A neighbour in an unloaded chunk fails the check, so pond blocks at chunk borders wait
        // until neighbours exist.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = ground.relative(d);
            if (!level.hasChunk(n.getX() >> 4, n.getZ() >> 4)) {
                return false;
            }
            BlockState s = level.getBlockState(n);
            // Water neighbours count as walls, which lets adjacent pond blocks join into one pond.
            if (!s.blocksMotion() && !s.is(Blocks.WATER)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the four horizontal neighbours of the ground block, the level where swamp water is
     * placed.
     */
    private static boolean nextToWater(ServerLevel level, BlockPos ground) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(ground.relative(d)).is(Blocks.WATER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Столбец пустоши: грубая земля, тропа, гравий и утоптанная грязь вместо травы, без цветов,
     * редкие сухие кусты; листва осыпается тем сильнее, чем ближе к центру земли.
     */
    private static void wastelandColumn(ServerLevel level, SplittableRandom r, int x, int z, double dist) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos plant = new BlockPos(x, top, z);
        BlockPos ground = plant.below();
        BlockState g = level.getBlockState(ground);
        // Grass, dirt and podzol are rewritten; other surfaces only lose leaves below.
        if (g.is(Blocks.GRASS_BLOCK) || g.is(Blocks.DIRT) || g.is(Blocks.PODZOL)) {
            // Rolls 0..15 give coarse dirt, 16..23 path, 24..29 gravel and 30..32 packed mud; 67
            // of 100 keep the ground.
            int n = r.nextInt(100);
            var b = n < 16 ? Blocks.COARSE_DIRT
                : n < 24
                    ? Blocks.DIRT_PATH
                    : n < 30
                        ? Blocks.GRAVEL
                        : n < 33
                            ? Blocks.PACKED_MUD
                            : null;
            if (b != null) {
                level.setBlock(ground, b.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            /* Цветы убираются всегда, высокая трава — через раз, прочие растения — там, где сменилась почва. */
            BlockState p = level.getBlockState(plant);
            // Tall grass takes an extra draw only when present, so its presence shifts later draws
            // from r.
            if (p.is(BlockTags.FLOWERS) || (p.is(Blocks.TALL_GRASS) && r.nextInt(2) == 0)) {
                removePlant(level, plant, p);
            } else if (b != null && !p.isAir() && p.canBeReplaced()) {
                removePlant(level, plant, p);
            }
            // Dead bushes never go on path, which would otherwise be covered.
            if (r.nextInt(40) == 0 && level.getBlockState(plant).isAir() && b != Blocks.DIRT_PATH) {
                level.setBlock(plant, Blocks.DEAD_BUSH.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        /* Доля опавшей листвы: 0.55 на краю, до 0.95 в центре. */
        double fall = 0.55 + 0.4 * (1.0 - Math.min(1.0, dist));
        // Near the centre dist can be negative through the edge term: dist -0.1 gives fall 0.55 +
        // 0.4 * 1.1 = 0.99, while dist 0.5 gives 0.75.
        int canopy = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        // Walks down from the top of the canopy to the ground-free height, rolling independently
        // for each leaf block.
        for (int y = canopy - 1; y >= top; y--) {
            BlockPos lp = new BlockPos(x, y, z);
            if (level.getBlockState(lp).is(BlockTags.LEAVES) && r.nextDouble() < fall) {
                level.setBlock(lp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Clears a plant and, when it is a two-block plant whose same block sits above, the upper half
     * too, so no floating top remains.
     */
    static void removePlant(ServerLevel level, BlockPos plant, BlockState p) {
        level.setBlock(plant, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (p.getBlock() instanceof DoublePlantBlock && level.getBlockState(plant.above()).is(p.getBlock())) {
            level.setBlock(plant.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
