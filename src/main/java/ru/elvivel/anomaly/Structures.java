package ru.elvivel.anomaly;

import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import ru.elvivel.ElviVel;

/**
 * Structures found in the open world: at most one deterministic {@link Site} per square region of
 * the plane, derived from the world seed.
 *
 * The server builds a site once every chunk around it is loaded. Every build clears the spot's trees
 * first and grounds itself at the surface ({@code MOTION_BLOCKING_NO_LEAVES}).
 */
public final class Structures {
    /** Region edge in blocks; at most one site per region. */
    private static final int REGION = 384;
    /** Keep the spot this far from its region's border, so two sites never share ground. */
    private static final int REACH = 48;

    private Structures() {
    }

    public enum Type {
        /**
         * siteOf picks a type by its index in values(), so reordering or adding constants changes
         * the type of every region for a given seed.
         */
        VILLAGE, CHECKPOINT, VEHICLE_YARD, WATCHTOWER, BUNKER, TENT_CAMP, BASEMENT;
    }

    /**
     * Records compare by value, so the remove in tick matches on coordinates and type.
     */
    public record Site(int x, int z, Type type) {
    }

    /** Pending builds per dimension; flushed by {@link #tick}. */
    private static final Map<ResourceKey<Level>, List<Site>> PENDING = new ConcurrentHashMap<>();

    /** Deterministic site of the region containing ({@code bx},{@code bz}), or null if it has none. */
    public static Site siteOf(long seed, int bx, int bz) {
        // floorDiv rounds toward negative infinity, so block -1 falls in region -1, not region 0.
        final int rx = Math.floorDiv(bx, REGION), rz = Math.floorDiv(bz, REGION);
        // This salt differs from the one that seeds the layout in build, so placement and layout
        // come from different hashes.
        final long h = ZoneDecorator.mix(seed ^ 0x57A7L, rx, rz);
        // floorMod keeps the residue in 0..99 for negative h; only residues below 45 keep a site.
        if (Math.floorMod(h, 100L) >= 45L) return null;
        // The offset is (h >>> 9) mod 288, which is 384 - 2*48, so the spot lies 48..335 blocks
        // into its region. Spots in neighbouring regions are therefore at least 97 blocks apart on
        // each axis where their regions differ. x takes bits from 9 up, z from 27 up and the type
        // from 45 up.
        final int x = rx * REGION + REACH + Math.floorMod(h >>> 9, REGION - 2 * REACH);
        final int z = rz * REGION + REACH + Math.floorMod(h >>> 27, REGION - 2 * REACH);
        final ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(seed, x, z);
        // Inside a zone, the site stands only where k at the spot is at least 1.4; outside any
        // zone it always stands.
        if (zone != null && zone.k(x, z) < 1.4) return null;
        return new Site(x, z, Type.values()[Math.floorMod(h >>> 45, Type.values().length)]);
    }

    /** A generated chunk near a site queues the site's one build. */
    static void onChunk(final ServerLevel level, final int cx, final int cz) {
        // A chunk's centre block decides the region. REGION is a multiple of 16, so a chunk never
        // straddles two regions.
        final Site s = siteOf(level.getSeed(), (cx << 4) + 8, (cz << 4) + 8);
        if (s == null) return;
        // >> 4 floors like floorDiv by 16, so negative coordinates land in the right chunk. Only
        // the chunk that holds the spot queues the site; the other chunks of the region return
        // here.
        if (s.x() >> 4 != cx || s.z() >> 4 != cz) return; // each site is built once, from its own chunk
        // Copy-on-write lets tick remove entries while it iterates.
        PENDING.computeIfAbsent(level.dimension(), k -> new CopyOnWriteArrayList<>()).add(s);
    }

    /** Build every pending site whose whole neighbourhood is loaded. */
    static void tick(final ServerLevel level) {
        final List<Site> list = PENDING.get(level.dimension());
        if (list == null || list.isEmpty()) return;
        // The copy-on-write list is iterated as a snapshot, so the remove below neither throws nor
        // skips entries. Sites added during this loop wait for the next tick.
        for (final Site spot : list) {
            boolean ready = true;
            // Every chunk within REACH (48) of the spot on both axes must exist; for x = 100 that
            // is chunks 3..9. The break only leaves the z loop, and the "&& ready" test ends the x
            // loop.
            for (int cx = (spot.x() - REACH) >> 4; cx <= (spot.x() + REACH) >> 4 && ready; cx++)
                for (int cz = (spot.z() - REACH) >> 4; cz <= (spot.z() + REACH) >> 4; cz++)
                    if (!level.hasChunk(cx, cz)) { ready = false; break; }
            if (!ready) continue;
            // The site is removed before it is built, so it is built at most once, even if build
            // throws or finds no dry ground. It is never queued again.
            list.remove(spot);
            build(level, spot);
        }
    }

    /**
     * Trees are cleared before any blueprint reads ground(), because MOTION_BLOCKING_NO_LEAVES
     * still counts logs; a trunk column would otherwise read as the top of its trunk.
     */
    private static void build(final ServerLevel level, final Site spot) {
        // snap to the nearest patch of dry ground first
        final Site site = drySite(level, spot);
        // A site with no dry spot nearby is dropped for good, because tick has already taken it
        // out of the queue.
        if (site == null) return;
        clearTrees(level, site.x(), site.z());
        // The layout seed is taken from the final spot, so a site moved by drySite is laid out
        // from its new coordinates. Every blueprint draws from this rng in a fixed order, and
        // adding, removing or reordering one draw changes everything drawn after it.
        final SplittableRandom rng = new SplittableRandom(ZoneDecorator.mix(level.getSeed() ^ 0xB11DL, site.x(), site.z()));
        switch (site.type()) {
            case VILLAGE -> village(level, rng, site.x(), site.z());
            case CHECKPOINT -> checkpoint(level, rng, site.x(), site.z());
            case VEHICLE_YARD -> yard(level, rng, site.x(), site.z());
            case WATCHTOWER -> tower(level, rng, site.x(), site.z());
            case BUNKER -> bunker(level, rng, site.x(), site.z());
            case TENT_CAMP -> tentCamp(level, rng, site.x(), site.z());
            case BASEMENT -> basement(level, rng, site.x(), site.z());
        }
    }

    /** Column offsets probed around a site's center when checking for loaded, dry ground. */
    private static final int[][] FOOTPRINT = {
        {0, 0}, {9, 0}, {-9, 0}, {0, 9}, {0, -9}, {13, 13}, {-13, 13}, {13, -13}, {-13, -13},
        {18, 0}, {-18, 0}, {0, 18}, {0, -18}
    };

    /** All footprint columns loaded and their surface not standing on fluid. */
    private static boolean dry(final ServerLevel level, final int x, final int z) {
        // One failing column rejects the spot. Offsets reach 18 blocks on the axes and about 18.4
        // on the diagonals.
        for (final int[] off : FOOTPRINT) {
            final int px = x + off[0], pz = z + off[1];
            // Only the column's chunk matters here, so y 0 is arbitrary.
            if (!level.isLoaded(new BlockPos(px, 0, pz))) return false;
            final int y = ground(level, px, pz);
            // The heightmap gives the first free y, so y - 1 is the top block.
            // MOTION_BLOCKING_NO_LEAVES counts fluids, so a column topped by open water fails
            // here.
            if (!level.getBlockState(new BlockPos(px, y - 1, pz)).getFluidState().isEmpty()) return false;
        }
        return true;
    }

    /** The site, or the first dry spot on a few rings around it inside the same region (the probe is
     * deterministic), or null if none of them is dry. */
    private static Site drySite(final ServerLevel level, final Site spot) {
        if (dry(level, spot.x(), spot.z())) return spot;
        final int rx = Math.floorDiv(spot.x(), REGION), rz = Math.floorDiv(spot.z(), REGION);
        // The bounds are inclusive: region start + 48 to region start + 336, leaving 48 blocks to
        // either border.
        final int x0 = rx * REGION + REACH, x1 = rx * REGION + REGION - REACH;
        final int z0 = rz * REGION + REACH, z1 = rz * REGION + REGION - REACH;
        // Candidates lie on radii 8, 16 and 24, eight per ring, 45° apart. Each ring is turned by
        // ring*0.07 rad so successive rings don't share spokes; ring 8, i 0 gives offset (7, 4).
        // The first dry candidate wins.
        for (int ring = 8; ring <= 24; ring += 8)
            for (int i = 0; i < 8; i++) {
                final double a = 2 * Math.PI * i / 8 + ring * 0.07;
                final int x = spot.x() + (int) Math.round(Math.cos(a) * ring);
                final int z = spot.z() + (int) Math.round(Math.sin(a) * ring);
                // Candidates outside [x0, x1] are skipped, so a moved site still keeps 48 blocks
                // from its region's borders. Built sites from different regions then stay at least
                // 96 apart, and their tree clearings (half 28) never overlap.
                if (x < x0 || x > x1 || z < z0 || z > z1) continue; // keep the region's isolation
                if (dry(level, x, z)) return new Site(x, z, spot.type());
            }
        return null;
    }

    /** Solid surface top that trunks rest on (ignores leaves), so foundations never stand on the
     * canopy. */
    public static int ground(final ServerLevel level, final int x, final int z) {
        // Blueprints place ground-level pieces at this y and replace the surface block at y - 1.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    public static void set(final ServerLevel level, final int x, final int y, final int z, final Block block) {
        // Clients are notified only, without the neighbour-update bit; stash is the one placement
        // that uses UPDATE_ALL.
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    private static Block pick(final SplittableRandom rng, final Block... options) {
        // nextInt(0) throws IllegalArgumentException, so options must not be empty.
        return options[rng.nextInt(options.length)];
    }

    /** Fill column {@code (x,z)} with {@code block} from below the surface up to {@code y-1} — grounds a
     * raised piece so terrain drops never leave it hovering. */
    public static void foundation(final ServerLevel level, final int x, final int y, final int z, final Block block) {
        final int ground = ground(level, x, z);
        // Filling starts one block below the lower of terrain and y and stops at y - 1. For
        // example, y = 70 over ground 66 fills 65..69, while over ground 72 only 69 is set.
        for (int yy = Math.min(ground, y) - 1; yy < y; yy++) set(level, x, yy, z, block);
    }

    public static void clear(final ServerLevel level, final int x0, final int y0, final int z0,
                      final int x1, final int y1, final int z1) {
        // Bounds are inclusive; a lower bound above its upper bound clears nothing.
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    set(level, x, y, z, Blocks.AIR);
    }

    /** A stash barrel or backpack with the stash loot table. */
    public static void stash(final ServerLevel level, final SplittableRandom rng, final int x, final int y, final int z) {
        final BlockPos pos = new BlockPos(x, y, z);
        // The block choice takes one draw from the seeded rng; the loot table call below is handed
        // level.random instead.
        final Block block = rng.nextInt(2) == 0 ? ElviVel.STASH_BARREL.get() : ElviVel.STASH_BACKPACK.get();
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        RandomizableContainer.setBlockEntityLootTable(level, level.random, pos, ZoneDecorator.STASH_LOOT);
    }

    // --- trees ---------------------------------------------------------------------------------

    /** Remove tree parts from every column in the footprint plus a fringe. Each column is scanned down
     * past air, tree parts and replaceable dry plants to the soil, then tree parts above the soil are
     * removed, together with replaceable plants found above a removed tree part. */
    static void clearTrees(final ServerLevel level, final int cx, final int cz) {
        // This covers 57 by 57 columns, wider than the 37-block span dry probes, so overhanging
        // canopies are cleared too.
        final int half = 28;
        final int minY = level.getMinBuildHeight();
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = cx - half; x <= cx + half; x++)
            for (int z = cz - half; z <= cz + half; z++) {
                pos.set(x, 0, z);
                // Columns in unloaded chunks are skipped rather than loaded. tick only ensures
                // chunks within 48 blocks of the original spot are loaded.
                if (!level.isLoaded(pos)) continue;
                // WORLD_SURFACE counts leaves, so the scan starts above the canopy, unlike
                // ground().
                final int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                if (top <= minY + 1) continue;
                int y = top - 1;
                while (y > minY) {
                    pos.set(x, y, z);
                    final BlockState s = level.getBlockState(pos);
                    // The scan stops at the first block that is solid or holds fluid, so ponds and
                    // waterlogged plants end it and keep their water.
                    if (s.isAir() || treePart(s) || (s.canBeReplaced() && s.getFluidState().isEmpty())) y--;
                    else break; // first solid or fluid block is the soil
                }
                final int soil = y;
                final int feet = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                boolean above = false; // set once a tree part has been removed in this column
                // The loop reaches the higher of the two heightmaps, covering both trunk tops and
                // leaf tops.
                for (int yy = soil + 1; yy <= Math.max(feet, top); yy++) {
                    pos.set(x, yy, z);
                    final BlockState s = level.getBlockState(pos);
                    if (s.isAir()) continue;
                    // A replaceable dry plant goes only if a tree part was removed below it in
                    // this column. Undergrowth under a canopy stays, while anything resting on a
                    // removed log or leaf goes.
                    final boolean residue = above && s.canBeReplaced() && s.getFluidState().isEmpty();
                    if (treePart(s) || residue) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        above = true;
                    }
                }
            }
    }

    private static boolean treePart(final BlockState s) {
        return s.is(BlockTags.LOGS) || s.is(BlockTags.LEAVES)
            || s.is(Blocks.VINE) || s.is(Blocks.COCOA) || s.is(Blocks.BEE_NEST);
    }

    // --- blueprints ------------------------------------------------------------------------------

    /** Three to five houses around a dirt-path street. */
    private static void village(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        final int n = 3 + rng.nextInt(3);
        for (int i = 0; i < n; i++) {
            final double ang = Math.PI * 2 * i / n + rng.nextDouble() * 0.5;
            final double dist = 9 + rng.nextDouble() * 9;
            final int hx = (int) (cx + Math.cos(ang) * dist);
            final int hz = (int) (cz + Math.sin(ang) * dist);
            // The first house always gets a stash, and no draw is made for it. Later houses get
            // one with a 1-in-3 chance.
            house(level, rng, hx, hz, i == 0 || rng.nextInt(3) == 0);
        }
        // street: a slightly winding strip of paths, with fence posts along one side
        for (int t = -22; t <= 22; t++) {
            for (int w = -1; w <= 1; w++) {
                // The wobble round(2·sin(0.15t)) ranges over -2..2, so the street spans cz-3..cz+3
                // and the fence row at cz+4 borders it.
                final int x = cx + t, z = cz + w + (int) Math.round(Math.sin(t * 0.15) * 2);
                final int y = ground(level, x, z) - 1;
                // Only grass turns to path, so house floors on the strip are kept.
                if (level.getBlockState(new BlockPos(x, y, z)).is(Blocks.GRASS_BLOCK))
                    set(level, x, y, z, rng.nextInt(3) == 0 ? Blocks.COARSE_DIRT : Blocks.DIRT_PATH);
            }
            // t % 3 is 0 for negative multiples as well. The rng is drawn only on those t.
            if (t % 3 == 0 && rng.nextInt(3) > 0) {
                final int x = cx + t;
                final int z = cz + 4;
                set(level, x, ground(level, x, z), z, Blocks.SPRUCE_FENCE);
            }
        }
    }

    private static void house(final ServerLevel level, final SplittableRandom rng, final int hx, final int hz,
                       final boolean stocked) {
        final int w = 7, dpt = 6;
        // The house is 7 wide, centred on hx. Depth 6 is even, so z runs hz-3..hz+2.
        final int x0 = hx - w / 2, z0 = hz - dpt / 2, x1 = x0 + w - 1, z1 = z0 + dpt - 1;
        final int y = ground(level, hx, hz);          // ground at the center of the plot
        clear(level, x0 - 1, y, z0 - 1, x1 + 1, y + 9, z1 + 1); // vegetation out of the shell
        // floor
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                foundation(level, x, y, z, Blocks.COBBLESTONE);   // base grounded on the real terrain
                set(level, x, y - 1, z, rng.nextInt(6) == 0 ? Blocks.DIRT : Blocks.SPRUCE_PLANKS);
            }
        // walls with a door, windows and random holes
        for (int yy = y; yy < y + 4; yy++)
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++) {
                    final boolean edgeX = x == x0 || x == x1, edgeZ = z == z0 || z == z1;
                    if (!edgeX && !edgeZ) continue;
                    final boolean corner = edgeX && edgeZ;
                    final boolean door = z == z0 && x == hx && yy < y + 2;
                    // Windows at y+1 sit at hx±1 on the front and back walls, beside the door, and
                    // at hz on the end walls.
                    final boolean window = yy == y + 1 && !corner
                        && (edgeZ && (x == x0 + 2 || x == x1 - 2) || edgeX && z == hz);
                    if (door || window) continue;
                    // Holes never hit corners, and only cells reaching this test draw from the
                    // rng.
                    if (!corner && rng.nextInt(14) == 0) continue;
                    set(level, x, yy, z, corner
                        ? Blocks.STRIPPED_SPRUCE_LOG : (yy == y ? Blocks.COBBLESTONE : Blocks.SPRUCE_PLANKS));
                }
        // gabled roof over the whole hull, ridge along the width
        for (int k = 0; k <= dpt / 2; k++) {
            final int yy = y + 4 + k;
            for (int x = x0 - 1; x <= x1 + 1; x++) {
                // Layer k covers rows z0-1+k and z1+1-k. k=0 gives eaves outside the walls, and
                // k=3 gives rows hz-1 and hz, a two-block ridge.
                for (final int z : new int[]{z0 - 1 + k, z1 + 1 - k})
                    if (rng.nextInt(7) != 0) set(level, x, yy, z, Blocks.DARK_OAK_PLANKS);
                // At k=3 the range z0+3..z1-3 is empty, so the top layer is closed by the slope
                // rows alone.
                if (k > 0 && (x == x0 || x == x1))
                    for (int z = z0 + k; z <= z1 - k; z++)
                        set(level, x, yy, z, Blocks.SPRUCE_PLANKS); // gable cap
            }
        }
        // chimney in the back corner, cobwebs
        for (int yy = y + 3; yy < y + 8; yy++)
            set(level, x1 - 1, yy, z1 - 1, Blocks.BRICKS);
        set(level, x0 + 1, y + 3, z1 - 1, Blocks.COBWEB);
        set(level, x1 - 1, y + 3, z0 + 1, Blocks.COBWEB);
        if (stocked) stash(level, rng, x0 + 1, y, z1 - 1);
    }

    /** Checkpoint: gravel road, barrier across it, concrete booth, mud barricades. */
    private static void checkpoint(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        // road: east-west, a worn strip of gravel/coarse dirt/andesite
        for (int t = -24; t <= 24; t++)
            for (int w = -2; w <= 2; w++) {
                final int x = cx + t, z = cz + w;
                // The top block is replaced whatever it is, and the outer lanes are always gravel.
                final int y = ground(level, x, z) - 1;
                set(level, x, y, z, Math.abs(w) == 2 ? Blocks.GRAVEL
                    : pick(rng, Blocks.GRAVEL, Blocks.COARSE_DIRT, Blocks.ANDESITE));
            }
        // barrier across the road: two brick posts and a red-white bar
        final int y = ground(level, cx, cz);
        // Posts at cz±3 stand just outside the five-wide road.
        final int bx = cx + 2;
        for (int yy = y; yy < y + 2; yy++) {
            set(level, bx, yy, cz - 3, Blocks.STONE_BRICKS);
            set(level, bx, yy, cz + 3, Blocks.STONE_BRICKS);
        }
        // (z & 1) tests parity in two's complement, so the colours alternate across negative z
        // too.
        for (int z = cz - 2; z <= cz + 2; z++)
            set(level, bx, y + 1, z, (z & 1) == 0 ? Blocks.RED_CONCRETE : Blocks.WHITE_CONCRETE);
        // booth beside the road, door facing it
        final int hx0 = cx - 3, hz0 = cz + 4, hx1 = hx0 + 4, hz1 = hz0 + 4;
        // The booth spans cx-3..cx+1 by cz+4..cz+8, clear of the road edge (cz+2) and of the
        // barrier column at cx+2.
        final int hy = ground(level, hx0 + 2, hz0 + 2);
        clear(level, hx0, hy, hz0, hx1, hy + 4, hz1);
        for (int x = hx0; x <= hx1; x++)
            for (int z = hz0; z <= hz1; z++) {
                foundation(level, x, hy, z, Blocks.STONE_BRICKS);
                set(level, x, hy - 1, z, Blocks.SMOOTH_STONE);
                set(level, x, hy + 3, z, Blocks.SMOOTH_STONE);
                final boolean edge = x == hx0 || x == hx1 || z == hz0 || z == hz1;
                if (!edge) continue;
                for (int yy = hy; yy < hy + 3; yy++) {
                    final boolean door = z == hz0 && x == hx0 + 2 && yy < hy + 2;
                    final boolean window = yy == hy + 1 && ((z == hz0 && x == hx0 + 1) || (x == hx0 && z == hz0 + 2)
                        || (x == hx1 && z == hz0 + 2));
                    if (door || window) continue;
                    set(level, x, yy, z, yy == hy ? Blocks.STONE_BRICKS : Blocks.LIGHT_GRAY_CONCRETE);
                }
            }
        stash(level, rng, hx1 - 1, hy, hz1 - 1); // stash inside the booth
        // four short packed-mud barricades on either side of the road
        for (int i = 0; i < 4; i++) {
            // z0 falls in cz-6..cz-4 or cz+9..cz+11; the southern range starts past the booth's
            // back wall at cz+8.
            final int x0 = cx - 8 + rng.nextInt(16), z0 = cz + (rng.nextBoolean() ? -6 : 9) + rng.nextInt(3);
            final boolean along = rng.nextBoolean();
            for (int k = 0; k < 4; k++) {
                final int x = x0 + (along ? k : 0), z = z0 + (along ? 0 : k);
                final int y2 = ground(level, x, z);
                set(level, x, y2, z, Blocks.PACKED_MUD);
                if (k > 0 && k < 3) set(level, x, y2 + 1, z, Blocks.PACKED_MUD);
            }
        }
        // a row of concrete blocks beside the road
        for (int i = 0; i < 4; i++) {
            // These sit at x = cx-6, -3, 0 and 3, one block north of the road's edge.
            final int x = cx - 6 + i * 3, z = cz - 4;
            set(level, x, ground(level, x, z), z, Blocks.LIGHT_GRAY_CONCRETE);
        }
    }

    /** A walled concrete yard with a garage and rusted vehicles. */
    private static void yard(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        // low wall square, broken in places
        final int s = 13;
        for (int t = -s; t <= s; t++) {
            // At t = ±s the corners appear in two lists, so each corner column is drawn and built
            // twice.
            final int[][] wall = {{cx + t, cz - s}, {cx + t, cz + s}, {cx - s, cz + t}, {cx + s, cz + t}};
            for (final int[] p : wall) {
                if (rng.nextInt(5) == 0) continue;
                final int ty = ground(level, p[0], p[1]);
                final int h = 1 + rng.nextInt(3);
                for (int yy = 0; yy < h; yy++)
                    set(level, p[0], ty + yy, p[1], pick(rng, Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS,
                        Blocks.MOSSY_STONE_BRICKS));
            }
        }
        // yard floor: concrete patched with gravel and coarse dirt
        for (int x = cx - s + 1; x < cx + s; x++)
            for (int z = cz - s + 1; z < cz + s; z++) {
                // About 1/5 of the 25-by-25 floor becomes gravel, 1/10 coarse dirt and 7/10
                // concrete.
                final int y = ground(level, x, z) - 1;
                set(level, x, y, z, rng.nextInt(5) == 0 ? Blocks.GRAVEL
                    : rng.nextInt(8) == 0 ? Blocks.COARSE_DIRT : Blocks.GRAY_CONCRETE);
            }
        // garage in the corner, roof partly missing
        final int gx0 = cx - s + 2, gz0 = cz - s + 2, gx1 = gx0 + 8, gz1 = gz0 + 6;
        // The garage is 9×7 at cx-11..cx-3 by cz-11..cz-5, with walls on three sides and the cz-5
        // side open.
        final int gy = ground(level, gx0 + 4, gz0 + 3);
        for (int x = gx0; x <= gx1; x++)
            for (int z = gz0; z <= gz1; z++) {
                final boolean edge = x == gx0 || x == gx1 || z == gz0;
                if (edge)
                    for (int yy = gy; yy < gy + 4; yy++)
                        set(level, x, yy, z, Blocks.STONE_BRICKS);
                // A draw happens for every column, but only x up to gx1-3 (6 of 9 columns) can get
                // roof.
                if (rng.nextInt(3) > 0 && x < gx1 - 2) // roof over the near two-thirds only
                    set(level, x, gy + 4, z, Blocks.WEATHERED_CUT_COPPER);
            }
        // the vehicles
        for (int i = 0; i < 4; i++) {
            // lz steps by 4 and each vehicle with its wheels covers rows z0-1..z0+2, so the rows
            // abut without overlapping.
            final int lx = cx - 4 + rng.nextInt(12), lz = cz - 6 + i * 4;
            vehicle(level, rng, lx, lz, rng.nextBoolean(), i == 1);
        }
    }

    /** Copper vehicle husk: bus or light truck, window gaps and holes, optional stash one block past its end. */
    private static void vehicle(final ServerLevel level, final SplittableRandom rng, final int x0, final int z0,
                         final boolean bus, final boolean stocked) {
        final int len = bus ? 7 : 5;
        final int y = ground(level, x0, z0);
        for (int dx = 0; dx < len; dx++)
            for (int dz = 0; dz < 2; dz++) {
                final int h = bus ? 2 : (dx < 2 ? 2 : 1); // light truck: low tail, tall cab
                for (int yy = 0; yy < h; yy++) {
                    // This draw comes before the window test, so window cells also use one.
                    if (rng.nextInt(7) == 0) continue; // holes
                    final boolean window = yy == 1 && (dx == 1 || (bus && dx % 2 == 1));
                    set(level, x0 + dx, y + yy, z0 + dz, window ? Blocks.AIR
                        : pick(rng, Blocks.OXIDIZED_CUT_COPPER, Blocks.WEATHERED_CUT_COPPER, Blocks.OXIDIZED_COPPER));
                }
            }
        for (final int dx : new int[]{0, len - 1}) { // wheels
            set(level, x0 + dx, y, z0 - 1, Blocks.BLACK_CONCRETE);
            set(level, x0 + dx, y, z0 + 2, Blocks.BLACK_CONCRETE);
        }
        // The stash sits one block past the tail.
        if (stocked) stash(level, rng, x0 + len, y, z0);
    }

    /** Watchtower: spruce-log legs with braces, fenced plank platform under a roof, ladder, stash on the platform. */
    private static void tower(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        final int h = 10;
        final int y = ground(level, cx, cz);
        for (final int[] leg : new int[][]{{cx - 2, cz - 2}, {cx + 2, cz - 2}, {cx - 2, cz + 2}, {cx + 2, cz + 2}}) {
            foundation(level, leg[0], y, leg[1], Blocks.COBBLESTONE); // legs grounded on the terrain
            for (int yy = y; yy < y + h; yy++)
                set(level, leg[0], yy, leg[1], Blocks.STRIPPED_SPRUCE_LOG);
        }
        // Braces sit at y+3, y+6 and y+9, on the cz±2 faces only.
        for (int yy = y + 3; yy < y + h; yy += 3) // cross braces
            for (int t = -1; t <= 1; t++) {
                set(level, cx + t, yy, cz - 2, Blocks.SPRUCE_FENCE);
                set(level, cx + t, yy, cz + 2, Blocks.SPRUCE_FENCE);
            }
        final int py = y + h;
        for (int x = cx - 3; x <= cx + 3; x++)
            for (int z = cz - 3; z <= cz + 3; z++) {
                set(level, x, py, z, Blocks.SPRUCE_PLANKS);
                final boolean edge = Math.abs(x - cx) == 3 || Math.abs(z - cz) == 3;
                if (edge && !(x == cx && z == cz + 3)) set(level, x, py + 1, z, Blocks.SPRUCE_FENCE);
                if (Math.abs(x - cx) == 3 && Math.abs(z - cz) == 3)
                    for (int yy = py + 1; yy < py + 4; yy++)
                        set(level, x, yy, z, Blocks.STRIPPED_SPRUCE_LOG);
                set(level, x, py + 4, z, rng.nextInt(5) == 0 ? Blocks.AIR : Blocks.DARK_OAK_PLANKS);
            }
        set(level, cx, py, cz + 3, Blocks.AIR);               // hatch
        foundation(level, cx, y, cz + 4, Blocks.COBBLESTONE);    // ladder face grounded before its planks raise it
        // Ladder goes from y up to py and replaces the hatch's air at platform level. The default
        // LADDER state faces north, so it hangs on the block to its +z side, which is the plank
        // column at cz+4 placed just before it on each layer.
        for (int yy = y; yy <= py; yy++) {
            set(level, cx, yy, cz + 4, Blocks.SPRUCE_PLANKS); // wall face carrying the ladder
            set(level, cx, yy, cz + 3, Blocks.LADDER);
        }
        // The stash stands on the platform above the north-west leg.
        stash(level, rng, cx - 2, py + 1, cz - 2);             // stash on the platform
    }

    /** Half-sunk concrete bunker: hollow box inside a dirt mound, entrance corridor, iron blocks, a glass
     * block, antenna. */
    private static void bunker(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        final int x0 = cx - 4, z0 = cz - 3, x1 = cx + 4, z1 = cz + 3;
        // With ground 70, the floor is at 68 and the roof at 72, and the surface block at 69 ends
        // up inside the walls.
        final int y = ground(level, cx, cz) - 2;              // half-sunk into the ground
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                foundation(level, x, y, z, Blocks.GRAY_CONCRETE);
                for (int yy = y; yy <= y + 4; yy++) {
                    final boolean shell = x == x0 || x == x1 || z == z0 || z == z1 || yy == y || yy == y + 4;
                    set(level, x, yy, z, shell ? yy == y + 4 ? Blocks.GRAY_CONCRETE : Blocks.LIGHT_GRAY_CONCRETE
                        : Blocks.AIR);
                }
                set(level, x, y, z, Blocks.WHITE_CONCRETE);   // floor
            }
        // coarse dirt mound around the box
        for (int x = x0 - 2; x <= x1 + 2; x++)
            for (int z = z0 - 2; z <= z1 + 2; z++) {
                final boolean ring = x < x0 || x > x1 || z < z0 || z > z1;
                if (!ring) continue;
                final int gy = ground(level, x, z);
                // Each ring column is filled from its own free y up to y + 1, the centre's surface
                // block. Where a column is level with the centre nothing is added, so this only
                // raises lower columns.
                for (int yy = gy; yy < y + 2; yy++) set(level, x, yy, z, Blocks.COARSE_DIRT);
            }
        // entrance corridor on the +z side
        for (int k = 0; k < 5; k++) {
            final int x = cx, z = z1 + k;
            for (int yy = y + 1; yy < y + 4; yy++) set(level, x, yy, z, Blocks.AIR);
            set(level, x, y, z, Blocks.GRAY_CONCRETE);
            set(level, x - 1, y + 1, z, Blocks.STONE_BRICKS);
            set(level, x + 1, y + 1, z, Blocks.STONE_BRICKS);
        }
        set(level, cx, y + 1, z1, Blocks.AIR);                // doorway, two blocks tall
        set(level, cx, y + 2, z1, Blocks.AIR);
        // interior
        set(level, x0 + 1, y + 1, z0 + 1, Blocks.IRON_BLOCK);
        set(level, x0 + 2, y + 1, z0 + 1, Blocks.IRON_BLOCK);
        set(level, x1 - 1, y + 1, z0 + 1, Blocks.GLASS);
        set(level, cx, y + 3, cz, Blocks.SEA_LANTERN);
        stash(level, rng, x1 - 1, y + 1, z1 - 1);
        stash(level, rng, x0 + 1, y + 1, z1 - 1);
        // antenna above the roof
        for (int yy = y + 5; yy < y + 10; yy++) set(level, x0 + 1, yy, z0 + 1, Blocks.IRON_BARS);
        set(level, x0 + 1, y + 10, z0 + 1, Blocks.LIGHTNING_ROD);
    }

    /** Stalker camp: lit campfire with log seats, 2-3 tents, a lantern, stashes, scattered fence posts. */
    private static void tentCamp(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        final int y = ground(level, cx, cz);
        // trampled clearing
        for (int dx = -13; dx <= 13; dx++)
            for (int dz = -13; dz <= 13; dz++)
                if (dx * dx + dz * dz <= 169) {
                    final int x = cx + dx, z = cz + dz;
                    // The clearing is the disc dx²+dz² ≤ 169, radius 13.
                    final int top = ground(level, x, z);
                    final BlockState at = level.getBlockState(new BlockPos(x, top, z));
                    if (!at.isAir() && at.canBeReplaced())
                        set(level, x, top, z, Blocks.AIR);    // plants out of the clearing
                    if (level.getBlockState(new BlockPos(x, top - 1, z)).is(Blocks.GRASS_BLOCK) && rng.nextInt(3) != 0)
                        set(level, x, top - 1, z, Blocks.COARSE_DIRT);
                }
        // lit campfire
        level.setBlock(new BlockPos(cx, y, cz), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true),
            Block.UPDATE_CLIENTS);
        for (int i = 0; i < 4; i++) { // log seats
            // For i=0 the angle is 0.5, giving offset (+2, +1). A seat is placed only where the
            // terrain is level with the fire.
            final double ang = i * Math.PI / 2 + 0.5;
            final int sx = (int) Math.round(cx + Math.cos(ang) * 2.5);
            final int sz = (int) Math.round(cz + Math.sin(ang) * 2.5);
            if (ground(level, sx, sz) == y && level.getBlockState(new BlockPos(sx, y, sz)).isAir())
                set(level, sx, y, sz, Blocks.STRIPPED_SPRUCE_LOG);
        }
        // 2-3 tents fanned out around the fire
        final int n = 2 + rng.nextInt(2);
        for (int i = 0; i < n; i++) {
            final double ang = Math.PI * 2 * i / n + rng.nextDouble() * 0.7;
            // x and z draw their distances (7..9) separately.
            final int tx = (int) Math.round(cx + Math.cos(ang) * (7 + rng.nextInt(3)));
            final int tz = (int) Math.round(cz + Math.sin(ang) * (7 + rng.nextInt(3)));
            tent(level, rng, tx, tz, i == 0);
        }
        final int lx = cx + 3, lz = cz + 3;
        if (level.getBlockState(new BlockPos(lx, ground(level, lx, lz), lz)).isAir())
            set(level, lx, ground(level, lx, lz), lz, Blocks.LANTERN);
        stash(level, rng, cx - 4, ground(level, cx - 4, cz + 3), cz + 3);
        if (rng.nextInt(2) == 0) stash(level, rng, cx + 4, ground(level, cx + 4, cz - 4), cz - 4);
        // scattered fence posts around the camp
        for (int i = 0; i < 5; i++) {
            final double ang = rng.nextDouble() * Math.PI * 2;
            final int fx = (int) Math.round(cx + Math.cos(ang) * (9 + rng.nextInt(3)));
            final int fz = (int) Math.round(cz + Math.sin(ang) * (9 + rng.nextInt(3)));
            final int fy = ground(level, fx, fz);
            if (level.getBlockState(new BlockPos(fx, fy, fz)).isAir())
                set(level, fx, fy, fz, Blocks.SPRUCE_FENCE);
        }
    }

    /** Five-by-four wool tent on a plank floor: walls with a door gap, roof with eaves, rug and barrel inside. */
    public static void tent(final ServerLevel level, final SplittableRandom rng, final int tx, final int tz, final boolean stocked) {
        final int x0 = tx - 2, x1 = tx + 2, z0 = tz - 2, z1 = tz + 1;
        final int y = ground(level, tx, tz);
        final Block wool = rng.nextBoolean() ? Blocks.WHITE_WOOL : Blocks.LIGHT_GRAY_WOOL;
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                final int terrain = ground(level, x, z); // raised floor grounds itself on the slope
                // Unlike foundation, filling starts at the terrain's free y; for example, terrain
                // 66 under y 70 fills 66..69.
                for (int yy = Math.min(terrain, y); yy < y; yy++) set(level, x, yy, z, Blocks.COBBLESTONE);
                for (int yy = y; yy <= y + 3; yy++) set(level, x, yy, z, Blocks.AIR);
                set(level, x, y - 1, z, Blocks.SPRUCE_PLANKS); // floor
                final boolean side = z == z0 || z == z1, end = x == x0 || x == x1;
                if (side || end)
                    for (int yy = y; yy <= y + 1; yy++) {
                        if (x == x0 && z == z0 + 1) continue; // door gap in the end wall
                        if (rng.nextInt(10) != 0) set(level, x, yy, z, wool);
                    }
            }
        for (int x = x0 - 1; x <= x1 + 1; x++) // eaves: the roof sticks out one block
            for (int z = z0 - 1; z <= z1 + 1; z++) {
                final boolean over = x < x0 || x > x1 || z < z0 || z > z1;
                // Each cell makes exactly one draw: 1 in 9 gives holes over the tent, 1 in 14 on
                // the eaves.
                if (!over && rng.nextInt(9) == 0) continue; // holes
                if (over && rng.nextInt(14) == 0) continue; // ...and gnawed eaves
                set(level, x, y + 2, z, wool);
            }
        for (int x = x0; x <= x1; x++) // top layer of the roof, with holes
            for (int z = z0; z <= z1; z++)
                if (rng.nextInt(9) != 0) set(level, x, y + 3, z, wool);
        final int bx = x0 + 1, bz = z1 - 1;
        if (level.getBlockState(new BlockPos(bx, y, bz)).isAir())
            set(level, bx, y, bz, Blocks.WHITE_CARPET);   // rug inside
        final int rx = x1 - 1, rz = z0 + 1;
        if (level.getBlockState(new BlockPos(rx, y, rz)).isAir())
            set(level, rx, y, rz, Blocks.BARREL);
        if (stocked) stash(level, rng, x1 - 1, y, z1 - 1);
    }

    /**
     * Underground room with its floor five blocks below the surface: ladder shaft up through the north
     * wall to a trapdoor, fence posts around the hatch so players can find it, lantern, crafting table,
     * stashes.
     */
    private static void basement(final ServerLevel level, final SplittableRandom rng, final int cx, final int cz) {
        final int top = ground(level, cx, cz);
        // With top 70, the walking level is 65, the foundation brick is at 64, and the ceiling at
        // 69 replaces the old surface block.
        final int y = top - 5;                                // floor, with a hollow above
        final int x0 = cx - 3, x1 = cx + 3, z0 = cz - 3, z1 = cz + 3;
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                foundation(level, x, y, z, Blocks.STONE_BRICKS);
                final boolean side = x == x0 || x == x1 || z == z0 || z == z1;
                for (int yy = y; yy <= y + 4; yy++) {
                    if (side || yy == y + 4) {
                        // Bricks come out mossy 1/6, cracked 5/24 and plain 5/8 of the time; the
                        // second draw happens only when the first misses.
                        final Block b = rng.nextInt(6) == 0 ? Blocks.MOSSY_STONE_BRICKS
                            : rng.nextInt(4) == 0 ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS;
                        set(level, x, yy, z, b);
                    } else set(level, x, yy, z, Blocks.AIR);
                }
            }
        // ladder shaft in the north wall up to the surface
        final int hx = cx, hz = z0;
        // The shaft uses its own column's height, which can differ from the centre's.
        final int surf = ground(level, hx, hz);
        for (int yy = y; yy <= surf - 1; yy++) set(level, hx, yy, hz, Blocks.AIR);
        // FACING EAST hangs each rung on the block to its west, (cx-1, z0), which is a north-wall
        // brick. For example, with surf 70 and y 65 the ladder fills 65..68 and the trapdoor sits
        // at 69.
        for (int yy = y; yy <= surf - 2; yy++)
            level.setBlock(new BlockPos(hx, yy, hz), Blocks.LADDER.defaultBlockState()
                .setValue(LadderBlock.FACING, Direction.EAST), Block.UPDATE_CLIENTS);
        // A column lower than the floor gets neither ladder nor trapdoor.
        if (surf - 1 >= y)
            level.setBlock(new BlockPos(hx, surf - 1, hz), Blocks.OAK_TRAPDOOR.defaultBlockState(), Block.UPDATE_CLIENTS);
        // surface posts so the mouth is findable
        for (final int[] post : new int[][]{{hx - 2, hz}, {hx + 2, hz}, {hx, hz - 2}, {hx, hz + 2}}) {
            final int py = ground(level, post[0], post[1]);
            if (level.getBlockState(new BlockPos(post[0], py, post[1])).isAir())
                set(level, post[0], py, post[1], Blocks.SPRUCE_FENCE);
        }
        // interior
        set(level, cx, y + 3, cz, Blocks.LANTERN);
        set(level, x0 + 1, y, z0 + 1, Blocks.CRAFTING_TABLE);
        final int rugX = x1 - 1, rugZ = z1 - 1;
        if (level.getBlockState(new BlockPos(rugX, y, rugZ)).isAir())
            set(level, rugX, y, rugZ, Blocks.WHITE_CARPET);   // rug
        stash(level, rng, x0 + 1, y, z1 - 1);
        stash(level, rng, x1 - 1, y, z0 + 1);
    }
}
