package ru.elvivel.anomaly;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import ru.elvivel.ElviVel;

/**
 * Landmark structures for anomaly zones: one archetype per anomaly type, built
 * from spheres stamped along cubic Bezier tubes or from per-column fills, then
 * surrounded by a belt of anomalies and a couple of loot caches.
 */
public final class ArchZones {
	public static final int REACH = 22;

	private ArchZones() {
	}

	/** Builds the zone near ground level; does nothing if the center column is not on land. */
	public static void build(ServerLevel level, ZoneDecorator.Zone zone) {
		// The seed mixes the world seed with the zone coordinates, so a zone always gets the same
		// layout. Every archetype and the belt draw from this one stream in a fixed order, so
		// adding or reordering a draw changes everything drawn after it.
		var r = new SplittableRandom(ZoneDecorator.mix(level.getSeed() ^ 0xA2C4L, zone.x(), zone.z()));
		int cx = zone.x();
		int cz = zone.z();
		int gy = ground(level, cx, cz);
		// ground() returns the first free block above the surface, so gy - 1 is the surface block
		// itself. Fluid there means water or lava, not land.
		if (!level.getBlockState(new BlockPos(cx, gy - 1, cz)).getFluidState().isEmpty()) {
			return; // not on land: skip
		}
		AnomalyType type = zone.type();
		var stashSpots = new ArrayList<BlockPos>();
		int clear;
		switch (type) {
			case ELECTRA, SPRINGBOARD -> {
				rock(level, r, cx, gy, cz, stashSpots);
				clear = 6;
			}
			case BURNER -> {
				crater(level, r, cx, cz, stashSpots);
				clear = 3;
			}
			case VORTEX, WHIRLIGIG -> {
				treeArch(level, r, cx, gy, cz, stashSpots);
				clear = 3;
			}
			case PSI -> {
				horns(level, r, cx, gy, cz, stashSpots);
				clear = 2;
			}
			case KISSEL -> {
				swamp(level, r, cx, cz, stashSpots);
				clear = 2;
			}
			// everything else -> cemetery of tombs
			default -> {
				burial(level, r, cx, cz, stashSpots);
				clear = 4;
			}
		}
		// anomaly belt: a random walk around the structure, outside the cleared center
		AnomalyType place = type == AnomalyType.PSI ? AnomalyType.RADIATION : type;
		BlockState anomaly = ElviVel.block(place).defaultBlockState();
		// VORTEX wants 5..7 anomalies; every other type wants 10..15.
		int want = type == AnomalyType.VORTEX ? 5 + r.nextInt(3) : 10 + r.nextInt(6);
		double ang = r.nextDouble() * Math.PI * 2;
		// The walk starts on a ring of radius clear + 2, just outside the cleared center.
		double px = cx + Math.cos(ang) * (clear + 2);
		double pz = cz + Math.sin(ang) * (clear + 2);
		int placed = 0;
		// Attempts are capped at want * 6, so the loop ends even when most steps are rejected.
		// Fewer than want anomalies may end up placed.
		for (int i = 0; i < want * 6 && placed < want; i++) {
			double a = r.nextDouble() * Math.PI * 2;
			double step = (type == AnomalyType.VORTEX ? 5 : 2) + r.nextDouble() * 3; // VORTEX placed farther apart
			double nx = px + Math.cos(a) * step;
			double nz = pz + Math.sin(a) * step;
			double d = Math.hypot(nx - cx, nz - cz);
			// A rejected step leaves the walker where it was. This keeps it in the ring between
			// clear + 1 and REACH - 2; for ELECTRA that is 7..20 blocks from the center.
			if (d < clear + 1 || d > REACH - 2) {
				continue;
			}
			px = nx;
			pz = nz;
			// The walker moves even when placement fails; only successful placements count toward
			// want.
			if (placeOnGround(level, (int) Math.floor(px), (int) Math.floor(pz), anomaly)) {
				placed++;
			}
		}
		// a psi block at the center
		if (type == AnomalyType.PSI) {
			placeOnGround(level, cx, cz, ElviVel.block(AnomalyType.PSI).defaultBlockState());
		}
		// loot caches at the spots chosen by the archetype
		int stashes = 1 + r.nextInt(2);
		for (int i = 0; i < stashSpots.size() && i < stashes; i++) {
			BlockPos s = stashSpots.get(i);
			Block b = r.nextInt(2) == 0 ? ElviVel.STASH_BARREL.get() : ElviVel.STASH_BACKPACK.get();
			if (level.getBlockState(s).isAir() || level.getBlockState(s).canBeReplaced()) {
				level.setBlock(s, b.defaultBlockState(), Block.UPDATE_ALL);
				RandomizableContainer.setBlockEntityLootTable(level, level.random, s,
						ZoneDecorator.STASH_LOOT);
			}
		}
	}

	private static int ground(ServerLevel level, int x, int z) {
		return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
	}

	private static void set(ServerLevel level, int x, int y, int z, Block b) {
		// UPDATE_CLIENTS sends the change to clients without notifying neighbors. Anomalies and
		// caches use UPDATE_ALL instead.
		level.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), Block.UPDATE_CLIENTS);
	}

	/** Only into air or replaceable blocks; never into fluid or on top of it. */
	private static boolean placeOnGround(ServerLevel level, int x, int z, BlockState state) {
		BlockPos pos = new BlockPos(x, ground(level, x, z), z);
		BlockState at = level.getBlockState(pos);
		if (!at.isAir() && !at.canBeReplaced()) {
			return false;
		}
		// Checking the block below as well keeps anomalies off a water surface.
		if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.below()).isEmpty()) {
			return false;
		}
		level.setBlock(pos, state, Block.UPDATE_ALL);
		return true;
	}

	/* ---------- primitives ---------- */

	/** Hash of integer coordinates into [0, 1) — a cheap "noise" for ragged surface edges. */
	private static double noise(int x, int y, int z, long salt) {
		long h = ZoneDecorator.mix(salt, x * 31L + y, z * 17L - y);
		// The top 53 bits become a double in [0, 1), the same scaling as a 53-bit random fraction.
		return ((h >>> 11) & 0x1FFFFFFFFFFFFFL) * (1.0 / (1L << 53));
	}

	private static Block pick(SplittableRandom r, Block... palette) {
		return palette[r.nextInt(palette.length)];
	}

	/** Fills a sphere of radius {@code rad} with random blocks from the palette. */
	private static void ball(ServerLevel level, SplittableRandom r, double x, double y, double z,
			double rad, Block... palette) {
		int R = (int) Math.ceil(rad);
		for (int dx = -R; dx <= R; dx++) {
			for (int dy = -R; dy <= R; dy++) {
				for (int dz = -R; dz <= R; dz++) {
					// The +0.3 slack rounds the sphere outward. At rad 1.6 the limit is 2.86: edge
					// neighbors (2) are filled, corners (3) are not.
					if (dx * dx + dy * dy + dz * dz <= rad * rad + 0.3) {
						set(level, (int) Math.floor(x + dx), (int) Math.floor(y + dy), (int) Math.floor(z + dz),
								pick(r, palette));
					}
				}
			}
		}
	}

	/**
	 * Stamps spheres densely along a cubic Bezier curve, the radius going
	 * linearly from {@code r0} at the start to {@code r1} at the end.
	 */
	private static void tube(ServerLevel level, SplittableRandom r, double[] start, double[] ctrl1,
			double[] ctrl2, double[] end, double r0, double r1, Block... palette) {
		// This is the chord plus the vertical overshoot of the controls. Example: chord 12 with
		// controls 11 above both ends gives 12 + hypot(11, 11) ≈ 27.6, so 69 steps.
		double len = Math.hypot(Math.hypot(end[0] - start[0], end[1] - start[1]), end[2] - start[2])
				+ Math.hypot(ctrl1[1] - start[1], ctrl2[1] - end[1]); // control "excess" height
		// About 2.5 samples per block of estimated length keep the spheres overlapping, with at
		// least 12 spheres on short curves.
		int steps = (int) Math.max(12, len * 2.5);
		for (int i = 0; i <= steps; i++) {
			double t = (double) i / steps;
			double u = 1 - t;
			double x = u * u * u * start[0] + 3 * u * u * t * ctrl1[0] + 3 * u * t * t * ctrl2[0] + t * t * t * end[0];
			double y = u * u * u * start[1] + 3 * u * u * t * ctrl1[1] + 3 * u * t * t * ctrl2[1] + t * t * t * end[1];
			double z = u * u * u * start[2] + 3 * u * u * t * ctrl1[2] + 3 * u * t * t * ctrl2[2] + t * t * t * end[2];
			// The radius changes with t, not with arc length.
			ball(level, r, x, y, z, r0 + (r1 - r0) * t, palette);
		}
	}

	/* ---------- archetypes ---------- */

	/** ELECTRA/SPRINGBOARD: a stone gate — a noisy dome with a passage carved through it. */
	private static void rock(ServerLevel level, SplittableRandom r, int cx, int gy, int cz, List<BlockPos> stash) {
		// ax is the long horizontal semi-axis, ay the height, az the short side. alongX picks
		// which world axis is the long one.
		double ax = 7 + r.nextInt(3), ay = 6 + r.nextInt(3), az = 5 + r.nextInt(2);
		boolean alongX = r.nextBoolean();
		long salt = r.nextLong();
		for (int dx = -10; dx <= 10; dx++) {
			for (int dz = -10; dz <= 10; dz++) {
				// This is the top solid block of each column. The foundation drops from it down
				// when the terrain is lower than the center.
				int base = ground(level, cx + dx, cz + dz) - 1;
				for (int dy = -1; dy <= 10; dy++) {
					// dome with a gate carved along the longitudinal axis
					double ex = alongX ? dx / ax : dx / az;
					double ez = alongX ? dz / az : dz / ax;
					double ey = dy / ay;
					// Noise adds up to 0.35 to the ellipsoid value, eroding the dome's outline.
					double n = noise(cx + dx, dy, cz + dz, salt) * 0.35;
					double v = ex * ex + ey * ey + ez * ez + n;
					if (v > 1.0) {
						continue;
					}
					// gate opening through the dome (moderately wide)
					double hole = alongX ? Math.hypot(dz / 1.6, (dy - 2.2) / 1.7) : Math.hypot(dx / 1.6, (dy - 2.2) / 1.7);
					if (hole < 1.0) {
						continue;
					}
					int y = gy - 1 + dy;
					// foundation down to the ground — the arch clings to the terrain, doesn't float
					if (dy == -1) {
						for (int fy = base; fy < y; fy++) {
							set(level, cx + dx, fy, cz + dz, Blocks.STONE);
						}
					}
					// Moss covers only the outer shell (v > 0.8) of the upper part, where dy >=
					// 0.6 * ay.
					Block b = v > 0.8 && dy >= ay * 0.6 ? Blocks.MOSSY_COBBLESTONE
							: pick(r, Blocks.STONE, Blocks.STONE, Blocks.ANDESITE, Blocks.TUFF, Blocks.COBBLESTONE,
									Blocks.GRAVEL);
					set(level, cx + dx, y, cz + dz, b);
				}
			}
		}
		// The center falls inside the carved passage, which the dome leaves untouched.
		stash.add(new BlockPos(cx, gy, cz));
	}

	/** BURNER: a basalt pit — a bowl with a parabolic falloff + cracks filled with magma. */
	private static void crater(ServerLevel level, SplittableRandom r, int cx, int cz, List<BlockPos> stash) {
		int R = 10;
		for (int dx = -R; dx <= R; dx++) {
			for (int dz = -R; dz <= R; dz++) {
				double d = Math.hypot(dx, dz);
				if (d > R) {
					continue;
				}
				int x = cx + dx, z = cz + dz;
				int g = ground(level, x, z);
				// Depth is round(2.5 * (1 - (d/R)^2)): 3 at the center, 2 at d = 5, 0 at the rim.
				int depth = (int) Math.round(2.5 * (1 - d / R * (d / R))); // parabola of the falloff
				for (int y = g - depth; y < g + 3; y++) {
					set(level, x, y, z, Blocks.AIR);
				}
				set(level, x, g - depth - 1, z,
						d > R - 1.5 ? Blocks.COARSE_DIRT : pick(r, Blocks.BLACKSTONE, Blocks.BASALT, Blocks.COARSE_DIRT, Blocks.BLACKSTONE));
			}
		}
		// cracks with magma
		int cracks = 6 + r.nextInt(4);
		for (int i = 0; i < cracks; i++) {
			double a = i * Math.PI * 2 / cracks + r.nextDouble() * 0.4;
			// Cracks run 6..18 blocks, so they can reach past the bowl's radius of 10.
			double len = 6 + r.nextDouble() * (R + 2);
			double x = cx, z = cz;
			for (double s = 0; s < len; s += 0.7) {
				a += (r.nextDouble() - 0.5) * 0.35;
				x += Math.cos(a) * 0.7;
				z += Math.sin(a) * 0.7;
				int ix = (int) Math.floor(x), iz = (int) Math.floor(z);
				// Ground is read after the bowl is dug, so the magma follows the new floor.
				int g = ground(level, ix, iz) - 1;
				set(level, ix, g, iz, Blocks.MAGMA_BLOCK);
				if (r.nextInt(5) == 0) {
					set(level, ix, g - 1, iz, Blocks.MAGMA_BLOCK);
				}
			}
		}
		stash.add(new BlockPos(cx + R - 1, ground(level, cx + R - 1, cz), cz)); // on the rim
	}

	/** VORTEX/WHIRLIGIG: a trunk arch — a dark oak limb bent over the center, with branches and roots. */
	private static void treeArch(ServerLevel level, SplittableRandom r, int cx, int gy, int cz, List<BlockPos> stash) {
		// Half a turn is enough because the arch is symmetric.
		double a = r.nextDouble() * Math.PI;
		double span = 6 + r.nextInt(3);
		double ox = Math.cos(a) * span, oz = Math.sin(a) * span;
		double top = gy + 8 + r.nextInt(3);
		double[] p0 = { cx - ox, gy - 1, cz - oz };
		double[] p3 = { cx + ox, gy - 1, cz + oz };
		// wide, high controls — the limb rises steeply and closes over the center
		double[] p1 = { cx - ox * 0.9, top + 3, cz - oz * 0.9 };
		double[] p2 = { cx + ox * 0.9, top + 3, cz + oz * 0.9 };
		tube(level, r, p0, p1, p2, p3, 1.6, 1.1, Blocks.DARK_OAK_WOOD, Blocks.DARK_OAK_WOOD, Blocks.STRIPPED_DARK_OAK_WOOD);
		// branches off the trunk
		for (int i = 0; i < 7; i++) {
			double t = r.nextDouble();
			double bx = cx - ox + 2 * ox * t;
			double bz = cz - oz + 2 * oz * t;
			double by = gy + 3 + (top - gy - 1) * Math.sin(Math.PI * t);
			double ba = r.nextDouble() * Math.PI * 2;
			double bl = 3 + r.nextDouble() * 4;
			double[] q0 = { bx, by, bz };
			double[] q3 = { bx + Math.cos(ba) * bl, by + 1 + r.nextDouble() * 3, bz + Math.sin(ba) * bl };
			// Controls equal to the endpoints give a straight branch.
			tube(level, r, q0, q0, q3, q3, 0.5, 0.3, Blocks.DARK_OAK_WOOD);
		}
		// roots spreading from both feet
		for (int side = -1; side <= 1; side += 2) {
			for (int i = 0; i < 3; i++) {
				double ra = r.nextDouble() * Math.PI * 2;
				double sx = cx + side * ox, sz = cz + side * oz;
				double[] q0 = { sx, gy, sz };
				double[] q3 = { sx + Math.cos(ra) * 4, gy - 1, sz + Math.sin(ra) * 4 };
				tube(level, r, q0, new double[] { sx, gy + 1, sz }, q3, q3, 0.7, 0.4, Blocks.DARK_OAK_WOOD);
			}
		}
		stash.add(new BlockPos(cx + 1, ground(level, cx + 1, cz + 1), cz + 1));
	}

	/** PSI: a dead canyon — a ring of leaning sandstone horns around the center. */
	private static void horns(ServerLevel level, SplittableRandom r, int cx, int gy, int cz, List<BlockPos> stash) {
		int n = 4 + r.nextInt(3);
		for (int i = 0; i < n; i++) {
			// Horns are spread evenly around the ring, with up to 0.6 rad of jitter each.
			double a = i * Math.PI * 2 / n + r.nextDouble() * 0.6;
			double d = 6 + r.nextDouble() * 5;
			double bx = cx + Math.cos(a) * d, bz = cz + Math.sin(a) * d;
			double h = 9 + r.nextDouble() * 8;
			double lean = 3 + r.nextDouble() * 5; // the horn leans toward the center
			double[] p0 = { bx, ground(level, (int) bx, (int) bz) - 2, bz };
			double[] p1 = { bx, p0[1] + h * 0.6, bz };
			// p2 overshoots to 1.05h before the tip drops to 0.75h, which hooks the horn inward.
			double[] p2 = { bx - Math.cos(a) * lean * 0.6, p0[1] + h * 1.05, bz - Math.sin(a) * lean * 0.6 };
			double[] p3 = { bx - Math.cos(a) * lean, p0[1] + h * 0.75, bz - Math.sin(a) * lean };
			tube(level, r, p0, p1, p2, p3, 2.0 + r.nextDouble() * 0.6, 0.6, Blocks.SANDSTONE, Blocks.SMOOTH_SANDSTONE,
					Blocks.TERRACOTTA, Blocks.TUFF, Blocks.SANDSTONE);
		}
		stash.add(new BlockPos(cx + 3, ground(level, cx + 3, cz), cz));
	}

	/** KISSEL: a swamp — a shallow cleared patch with a mud floor and standing dark oak posts. */
	private static void swamp(ServerLevel level, SplittableRandom r, int cx, int cz, List<BlockPos> stash) {
		int R = 9;
		for (int dx = -R; dx <= R; dx++) {
			for (int dz = -R; dz <= R; dz++) {
				// noiseXZ shifts the edge by up to ±1.25 blocks.
				double d = Math.hypot(dx, dz) + (noiseXZ(cx + dx, cz + dz) - 0.5) * 2.5;
				if (d > R) {
					continue;
				}
				int x = cx + dx, z = cz + dz;
				int g = ground(level, x, z);
				for (int y = g; y < g + 3; y++) {
					set(level, x, y, z, Blocks.AIR);
				}
				Block floor = d < R * 0.6 ? pick(r, Blocks.MUD, Blocks.MUD, Blocks.SLIME_BLOCK, Blocks.MOSS_BLOCK)
						: pick(r, Blocks.MUD, Blocks.PODZOL, Blocks.MOSS_BLOCK);
				set(level, x, g - 1, z, floor);
			}
		}
		// dark oak posts
		for (int i = 0; i < 6; i++) {
			double a = r.nextDouble() * Math.PI * 2;
			// Posts land 3..13 blocks out, so some stand outside the cleared patch.
			double d = 3 + r.nextDouble() * (R + 2);
			int x = (int) (cx + Math.cos(a) * d);
			int z = (int) (cz + Math.sin(a) * d);
			int g = ground(level, x, z);
			int h = 3 + r.nextInt(5);
			for (int y = 0; y < h; y++) {
				set(level, x, g + y, z, Blocks.DARK_OAK_LOG);
			}
			if (r.nextBoolean()) {
				set(level, x + 1, g + h - 1, z, Blocks.DARK_OAK_WOOD); // a side stub at the top
			}
		}
		stash.add(new BlockPos(cx + R, ground(level, cx + R, cz), cz));
	}

	private static double noiseXZ(int x, int z) {
		// The salt is fixed and the coordinates are halved, so the edge pattern comes in 2x2
		// cells. It is the same for every seed.
		long h = ZoneDecorator.mix(1443L, x >> 1, z >> 1);
		return ((h >>> 11) & 0x1FFFFFFFFFFFFFL) * (1.0 / (1L << 53));
	}

	/** Default: a cemetery — gravel mounds and two-block-high oxidized copper tombs. */
	private static void burial(ServerLevel level, SplittableRandom r, int cx, int cz, List<BlockPos> stash) {
		// "hills" of gravel (mass graves)
		for (int i = 0; i < 5; i++) {
			double a = r.nextDouble() * Math.PI * 2;
			double d = r.nextDouble() * 9;
			int mx = (int) (cx + Math.cos(a) * d);
			int mz = (int) (cz + Math.sin(a) * d);
			double mr = 3 + r.nextDouble() * 2.5;
			// The ±6 loop covers the largest mound radius of 5.5.
			for (int dx = -6; dx <= 6; dx++) {
				for (int dz = -6; dz <= 6; dz++) {
					double dd = Math.hypot(dx, dz);
					if (dd > mr) {
						continue;
					}
					// Mounds are at most 3 high at the center, since round(2.5) = 3. Ground is
					// read per column, so overlapping mounds stack.
					int h = (int) Math.round((1 - dd / mr) * 2.5);
					int g = ground(level, mx + dx, mz + dz);
					for (int y = 0; y < h; y++) {
						set(level, mx + dx, g + y, mz + dz, pick(r, Blocks.GRAVEL, Blocks.COARSE_DIRT, Blocks.GRAVEL));
					}
				}
			}
		}
		// tombs
		for (int i = 0; i < 4; i++) {
			double a = r.nextDouble() * Math.PI * 2;
			double d = 2 + r.nextDouble() * 9;
			int x0 = (int) (cx + Math.cos(a) * d);
			int z0 = (int) (cz + Math.sin(a) * d);
			// Tombs are 3..5 long, 2 wide and 2 high. rot swaps length between x and z.
			int lx = 3 + r.nextInt(3), lz = 2, ly = 2;
			boolean rot = r.nextBoolean(); // orientation north-south / west-east
			int g = ground(level, x0, z0);
			for (int dx = 0; dx < (rot ? lz : lx); dx++) {
				for (int dz = 0; dz < (rot ? lx : lz); dz++) {
					for (int dy = 0; dy < ly; dy++) {
						// Skipping one block in six and sinking one in three makes the tombs look
						// ruined.
						if (r.nextInt(6) == 0) {
							continue;
						}
						set(level, x0 + dx, g + dy - (r.nextInt(3) == 0 ? 1 : 0), z0 + dz,
								pick(r, Blocks.OXIDIZED_CUT_COPPER, Blocks.WEATHERED_CUT_COPPER,
										Blocks.OXIDIZED_COPPER, Blocks.EXPOSED_CUT_COPPER));
					}
				}
			}
			// The cache spot is just west of each tomb.
			stash.add(new BlockPos(x0 - 1, ground(level, x0 - 1, z0), z0));
		}
	}
}
