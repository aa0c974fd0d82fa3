package ru.elvivel.anomaly;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.SplittableRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.LoggerFactory;

import ru.elvivel.ElviVel;

/**
 * Dense, gradient-shaped anomaly zones. The overworld is split into large,
 * seeded regions; inside most regions sits an ANOMALY ZONE whose type, centre
 * and size are derived purely from (seed, region) — so any already-generated
 * zone is recomputable with no stored state.
 *
 * Each zone has a NORMALIZED radius k = dist/zoneRadius. Everything inside it
 * is shaped by k, giving a smooth development toward the centre:
 *   * ground    — grass/dirt/podzol columns are replaced with open-ground
 *     cover. Coverage runs from ~95% at the centre down to ~20% at the edge
 *     (noise-broken).
 *   * foliage   — leaves are cleared with a probability that grows toward
 *     the centre, thinning trees toward bare trunks.
 *
 * Anomaly fields are seeded per chunk when the chunk centre lies inside the
 * zone and more than 24 blocks from its centre; counts grow toward the centre.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class ZoneDecorator {

    /**
     * 320 is exactly 20 chunks, so region borders always fall on chunk borders and no chunk spans
     * two regions.
     */
    private static final int REGION = 320; // region size, blocks (~20x20 chunks)
    private static final int PER_TICK = 4;

    /** Zone types and their relative weights. */
    private static final AnomalyType[] ZONE_TYPES = { AnomalyType.ELECTRA, AnomalyType.BURNER,
            AnomalyType.SPRINGBOARD, AnomalyType.VORTEX, AnomalyType.KISSEL, AnomalyType.WHIRLIGIG,
            AnomalyType.RADIATION, AnomalyType.PSI };
    /**
     * Must match ZONE_TYPES in length and order. zoneOf sums them at each call.
     */
    private static final int[] ZONE_WEIGHTS = { 3, 3, 2, 2, 3, 2, 4, 2 }; // sum 21
    private static final AnomalyType[] FIELD_TYPES = { AnomalyType.ELECTRA, AnomalyType.BURNER,
            AnomalyType.SPRINGBOARD, AnomalyType.VORTEX, AnomalyType.KISSEL, AnomalyType.WHIRLIGIG,
            AnomalyType.RADIATION };

    /** Loot table used for every stash block. */
    public static final ResourceKey<LootTable> STASH_LOOT =
            ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.fromNamespaceAndPath("elvivel", "chests/stash"));
    private static final Map<ResourceKey<Level>, Queue<long[]>> PENDING = new ConcurrentHashMap<>();
    private static boolean warned;

    /**
     * Zones whose large arch structure still needs to be built — it spans
     * several chunks, so it is placed once all of those chunks are loaded.
     * Checked every 20 ticks.
     */
    private static final Map<ResourceKey<Level>, List<Zone>> ARCH = new ConcurrentHashMap<>();

    private ZoneDecorator() {}

    public record Zone(int x, int z, int radius, AnomalyType type) {
        /** Distance from the zone centre divided by the zone radius. */
        public double k(double px, double pz) {
            // zoneOf always gives radius 48 to 80. A zero radius would give Infinity or NaN here,
            // not an exception.
            return Math.hypot(px - x, pz - z) / radius;
        }
    }

    public static long mix(long seed, long a, long b) {
        // Multiplication binds tighter than XOR, so this is seed ^ (a*C1) ^ (b*C2). Any change
        // here moves every zone and reshuffles every chunk roll in existing worlds.
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }

    public static Zone zoneOf(long seed, int blockX, int blockZ) {
        int rx = Math.floorDiv(blockX, REGION);
        int rz = Math.floorDiv(blockZ, REGION);
        long h = mix(seed, rx, rz);
        // 69 of the 100 residues keep a zone.
        if (Math.floorMod(h, 100) >= 69) return null; // ~69% of regions carry a zone
        // The centre lies 96 to 224 blocks into its region and the radius is 48 to 80.
        // So even the k < 1.15 reach of 92 blocks stays at least 4 blocks inside the region.
        // Looking a zone up by chunk centre alone therefore finds every chunk it touches.
        int zx = rx * REGION + 96 + Math.floorMod(h >>> 8, 129);
        int zz = rz * REGION + 96 + Math.floorMod(h >>> 24, 129);
        int zr = 48 + Math.floorMod(h >>> 40, 33);
        int total = 0;
        for (int w : ZONE_WEIGHTS) total += w;
        // n falls in [0, 21). Subtracting weights in order picks the first type whose running sum
        // exceeds n.
        int n = Math.floorMod(h >>> 18, total);
        AnomalyType type = ZONE_TYPES[0];
        for (int i = 0; i < ZONE_TYPES.length; i++) {
            n -= ZONE_WEIGHTS[i];
            if (n < 0) { type = ZONE_TYPES[i]; break; }
        }
        return new Zone(zx, zz, zr, type);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only freshly generated chunks are queued, so reloading a chunk never decorates it twice.
        if (!event.isNewChunk() || level.dimension() != Level.OVERWORLD) return;
        ChunkPos cp = event.getChunk().getPos();
        PENDING.computeIfAbsent(level.dimension(), d -> new ConcurrentLinkedQueue<>())
                .add(new long[]{ cp.x, cp.z });
    }

    /**
     * Runs after each server level tick: every 20 ticks builds pending arch
     * zones and ticks structures, then decorates up to PER_TICK queued chunks
     * within a ~12 ms budget.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Queue<long[]> q = PENDING.get(level.dimension());
        // No queue means no new chunk has loaded in this dimension yet, so arch building and
        // structure ticks wait too.
        if (q == null) return;
        if (level.getGameTime() % 20 == 0) {
            buildArchZones(level);
            try { Structures.tick(level); }
            catch (Exception | LinkageError e) {
                // One flag serves all three failure sites. Only the first failure of any kind is
                // logged, and later ones are dropped silently.
                if (!warned) {
                    warned = true;
                    LoggerFactory.getLogger("elvivel").error("Structure failed", e);
                }
            }
        }
        long deadline = System.nanoTime() + 12_000_000; // ~12 ms budget
        // The deadline is checked only before each chunk, so a single slow decorate can overrun 12
        // ms.
        for (int i = 0; i < PER_TICK && System.nanoTime() < deadline; i++) {
            long[] c = q.poll();
            if (c == null) return;
            int cx = (int) c[0], cz = (int) c[1];
            // A chunk unloaded since it was queued is dropped, not requeued, and stays
            // undecorated.
            if (!level.hasChunk(cx, cz)) continue;
            try { decorate(level, cx, cz); }
            catch (Exception | LinkageError e) {
                if (!warned) {
                    warned = true;
                    LoggerFactory.getLogger("elvivel").error("Anomaly decoration failed", e);
                }
            }
        }
    }

    /**
     * Build queued arch zones once every chunk within 22 blocks of the zone
     * centre is loaded. Each zone is removed before building, so it is built
     * only once.
     */
    private static void buildArchZones(ServerLevel level) {
        List<Zone> list = ARCH.get(level.dimension());
        if (list == null || list.isEmpty()) return;
        for (Zone z : list) {
            boolean ready = true;
            // >> 4 floors for negative coordinates too. The span is the centre plus or minus 22
            // blocks.
            for (int cx = (z.x() - ArchZones.REACH) >> 4; cx <= (z.x() + ArchZones.REACH) >> 4 && ready; cx++)
                for (int cz = (z.z() - ArchZones.REACH) >> 4; cz <= (z.z() + ArchZones.REACH) >> 4; cz++)
                    if (!level.hasChunk(cx, cz)) { ready = false; break; }
            if (!ready) continue;
            // The list is copy-on-write and the loop walks a snapshot, so removal here is allowed.
            // Removing before building means a build that throws is never retried.
            list.remove(z);
            try { ArchZones.build(level, z); }
            catch (Exception | LinkageError e) {
                if (!warned) {
                    warned = true;
                    LoggerFactory.getLogger("elvivel").error("Arch-zone failed", e);
                }
            }
        }
    }

    private static void decorate(ServerLevel level, int cx, int cz) {
        int x0 = cx << 4, z0 = cz << 4;
        long seed = level.getSeed();
        Structures.onChunk(level, cx, cz);
        // Biomes get their own stream, so a change in how many rolls ZoneBiomes draws cannot shift
        // this chunk's decoration.
        SplittableRandom r = new SplittableRandom(mix(seed ^ 0x5EED, cx, cz));
        ZoneBiomes.apply(level, new SplittableRandom(mix(seed ^ 0xB10E, cx, cz)), cx, cz);

        Zone zone = zoneOf(seed, x0 + 8, z0 + 8);
        // Chunks whose centre lies up to 15% past the rim are still processed, so their inner
        // blocks get the noisy edge. Any chunk handled here never gets the open-ground stash or
        // fields below.
        if (zone != null && zone.k(x0 + 8, z0 + 8) < 1.15) {
            decorateZone(level, r, x0, z0, zone);
            return;
        }

        // Open ground outside a zone: rare stash + sparse random anomalies.
        if (r.nextInt(150) == 0) {
            placeStash(level, r, x0 + 2 + r.nextInt(12), z0 + 2 + r.nextInt(12));
        }
        if (r.nextInt(10) != 0) return; // ~1 chunk in 10 hosts a field
        AnomalyType type = FIELD_TYPES[r.nextInt(FIELD_TYPES.length)];
        int count = type == AnomalyType.VORTEX || type == AnomalyType.RADIATION ? 1 : 1 + r.nextInt(3);
        int ax = x0 + 3 + r.nextInt(10), az = z0 + 3 + r.nextInt(10);
        BlockState state = ElviVel.block(type).defaultBlockState();
        int placed = 0;
        for (int i = 0; i < count * 3 && placed < count; i++) {
            // The first try is the anchor. Retries stay within 4 blocks and are clamped so writes
            // never leave this chunk.
            int x = (i == 0) ? ax : clamp(ax + r.nextInt(9) - 4, x0, x0 + 15);
            int z = (i == 0) ? az : clamp(az + r.nextInt(9) - 4, z0, z0 + 15);
            if (tryPlace(level, x, z, state)) placed++;
        }
    }

    /** Stable value in [-1, 1) per 4-block cell so ground/leaf edges wander. */
    private static double edgeNoise(long seed, int x, int z) {
        long h = mix(seed ^ 0xED6E, x >> 2, z >> 2);
        // The top 53 bits scaled by 2^-53 give [0, 1), then *2-1 gives [-1, 1). x >> 2 floors, so
        // negative coordinates also form 4-block cells.
        return (h >>> 11) * (1.0 / (1L << 53)) * 2 - 1;
    }

    /**
     * Inside a zone: replace grass/dirt/podzol with open ground and thin the
     * leaves (coverage by normalised distance with noisy edges), scatter dead
     * bushes on the new ground, then run the field seeding.
     */
    private static void decorateZone(ServerLevel level, SplittableRandom r, int x0, int z0, Zone zone) {
        long seed = level.getSeed();
        AnomalyType type = zone.type();

        // ---- natural open ground + thinned foliage ----------------------------
        for (int dx = 0; dx < 16; dx++) for (int dz = 0; dz < 16; dz++) {
            int x = x0 + dx, z = z0 + dz;
            double k = zone.k(x, z) + edgeNoise(seed, x, z) * 0.10;
            if (k >= 1.0) continue; // outside the zone proper

            // Ground coverage: plentiful everywhere (per-block roll => a staggered,
            // mottled edge), falling to ~0.20 at the boundary. Development curve:
            // the inner 55% keeps 0.95 flat; only the outer ring ramps down.
            double groundP = k < 0.55 ? 0.95 : 0.95 - (k - 0.55) / 0.45 * 0.75;
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos plant = new BlockPos(x, top, z);
            BlockPos ground = plant.below();
            // Every roll in this loop draws from r in block order. Reordering or adding a roll
            // changes the whole chunk's output for the same seed.
            if (r.nextDouble() < groundP) {
                BlockState g = level.getBlockState(ground);
                // Only these three are replaced; sand, stone and water columns stay as they are.
                if (g.is(Blocks.GRASS_BLOCK) || g.is(Blocks.DIRT) || g.is(Blocks.PODZOL)) {
                    level.setBlock(ground, groundFor(type, r, k), Block.UPDATE_CLIENTS);
                    BlockState pl = level.getBlockState(plant);
                    // Waterlogged plants are left so no water is removed.
                    if (!pl.isAir() && pl.canBeReplaced() && level.getFluidState(plant).isEmpty()) {
                        ZoneBiomes.removePlant(level, plant, pl);
                    }
                    // Dead bush only where the plant block is now open.
                    if (r.nextInt(14) == 0 && level.getBlockState(plant).isAir()) {
                        level.setBlock(plant, Blocks.DEAD_BUSH.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }

            // Leaf clearing (~0.90 at centre -> ~0.42 at k = 0.8), so trees thin
            // into visible bare trunks.
            if (k < 0.80) {
                // Noise can push k down to -0.10, giving leafP up to 0.96. At k = 0.8 it is 0.42.
                double leafP = 0.90 - k * 0.60;
                int canopy = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                // Only leaves between the canopy and the leaf-free height are scanned. Leaves
                // below that height stay.
                for (int y = canopy - 1; y >= top; y--) {
                    BlockPos lp = new BlockPos(x, y, z);
                    if (level.getBlockState(lp).is(BlockTags.LEAVES) && r.nextDouble() < leafP) {
                        level.setBlock(lp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }

        // ---- field seeding ----------------------------------------------------
        double kc = zone.k(x0 + 8, z0 + 8);

        // The arch structure is queued from the chunk holding the zone centre;
        // it is built later once its whole span is loaded.
        if (zone.x() >> 4 == x0 >> 4 && zone.z() >> 4 == z0 >> 4) {
            ARCH.computeIfAbsent(level.dimension(), d -> new CopyOnWriteArrayList<>()).add(zone);
        }
        // Anomalies only inside the zone and more than 24 blocks from its centre.
        if (kc >= 1.0 || kc * zone.radius() <= 24) return;
        if (r.nextInt(2) != 0) return;
        // PSI zones place radiation blocks.
        AnomalyType placeType = type == AnomalyType.PSI ? AnomalyType.RADIATION : type;
        BlockState state = ElviVel.block(placeType).defaultBlockState();
        int count;
        if (type == AnomalyType.VORTEX) {
            // at most one, likelier toward the centre
            count = r.nextDouble() < 0.25 + 0.35 * (1 - kc) ? 1 : 0;
        } else if (type == AnomalyType.RADIATION) {
            // one per chunk, plus a second that grows likelier toward the centre
            count = 1 + (r.nextDouble() < (1 - kc) ? 1 : 0);
        } else if (type == AnomalyType.PSI) {
            // rare: a single radiation field in ~1 of 4 chunks
            count = r.nextInt(4) == 0 ? 1 : 0;
        } else {
            // dense near the centre, sparse near the edge
            count = 1 + r.nextInt(2) + (int) Math.round(1 - kc);
        }
        int placed = 0;
        for (int i = 0; i < count * 3 && placed < count; i++) {
            if (tryPlace(level, x0 + r.nextInt(16), z0 + r.nextInt(16), state)) placed++;
        }
        if (r.nextInt(8) == 0) {
            placeStash(level, r, x0 + 2 + r.nextInt(12), z0 + 2 + r.nextInt(12));
        }
    }

    /**
     * Ground cover mix per zone type, so the transition is visible underfoot.
     * Magma only appears near the centre of burner zones.
     */
    private static BlockState groundFor(AnomalyType type, SplittableRandom r, double k) {
        // One roll drives the whole mix through cumulative thresholds. For example, electra gives
        // 35% gravel, 35% coarse dirt, 15% tuff and 15% podzol.
        int n = r.nextInt(100);
        Block b;
        switch (type) {
            // Magma takes n < 6 out of the coarse-dirt share, and only for k < 0.30.
            case BURNER -> b = k < 0.30 && n < 6 ? Blocks.MAGMA_BLOCK
                : n < 45 ? Blocks.COARSE_DIRT
                : n < 65 ? Blocks.PODZOL
                : n < 82 ? Blocks.GRAVEL : Blocks.ROOTED_DIRT;
            case ELECTRA -> b = n < 35 ? Blocks.GRAVEL : n < 70 ? Blocks.COARSE_DIRT
                : n < 85 ? Blocks.TUFF : Blocks.PODZOL;
            case KISSEL -> b = n < 45 ? Blocks.MUD : n < 65 ? Blocks.PODZOL
                : n < 85 ? Blocks.MOSS_BLOCK : Blocks.COARSE_DIRT;
            case RADIATION -> b = n < 40 ? Blocks.COARSE_DIRT : n < 60 ? Blocks.GRAVEL
                : n < 85 ? Blocks.PODZOL : Blocks.ROOTED_DIRT;
            case PSI -> b = n < 45 ? Blocks.PODZOL : n < 70 ? Blocks.COARSE_DIRT
                : n < 85 ? Blocks.ROOTED_DIRT : Blocks.GRAVEL;
            default -> b = n < 40 ? Blocks.COARSE_DIRT : n < 65 ? Blocks.PODZOL
                : n < 85 ? Blocks.GRAVEL : Blocks.ROOTED_DIRT;
        }
        return b.defaultBlockState();
    }

    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    /** Open, dry spot on sturdy non-leaf ground an anomaly/stash can sit on. */
    private static boolean canStand(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState at = level.getBlockState(pos);
        // The spot must be air or replaceable with no fluid, and the block below must be dry too.
        if (!(at.isAir() || at.canBeReplaced()) || !level.getFluidState(pos).isEmpty()
                || !level.getFluidState(below).isEmpty()) return false;
        BlockState ground = level.getBlockState(below);
        return !ground.is(BlockTags.LEAVES) && ground.isFaceSturdy(level, below, Direction.UP);
    }

    private static boolean tryPlace(ServerLevel level, int x, int z, BlockState anomaly) {
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        if (!canStand(level, pos)) return false;
        // Unlike the ground edits, which only sync clients, this also updates neighbours.
        level.setBlock(pos, anomaly, Block.UPDATE_ALL);
        return true;
    }

    private static void placeStash(ServerLevel level, SplittableRandom r, int x, int z) {
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        if (!canStand(level, pos)) return;
        Block stash = r.nextInt(3) == 0 ? ElviVel.STASH_BARREL.get() : ElviVel.STASH_BACKPACK.get();
        level.setBlock(pos, stash.defaultBlockState(), Block.UPDATE_ALL);
        // Loot uses the level's random, not r, so stash contents are not tied to the chunk seed.
        RandomizableContainer.setBlockEntityLootTable(level, level.random, pos, STASH_LOOT);
    }
}
