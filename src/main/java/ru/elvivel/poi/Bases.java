package ru.elvivel.poi;

import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.levelgen.Heightmap;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.Structures;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.entity.Faction;

/**
 * Лагерь базы фракции: выровненный двор, кольцевая стена с проходами по диагоналям, костёр в центре, палатка
 * и щиток объявлений; у большой базы ещё барак и два навеса торговцев.
 *
 * <p>Guards stand on the slots of {@link Outposts}, rings of radius 4 and 7 around the centre. Everything that rises
 * above the yard therefore stays within 2.5 blocks of the centre or at least 8 blocks out, so no slot ends up on a
 * roof or inside a wall.</p>
 */
public final class Bases {
	private static final int MAX_SLOPE = 6; // наибольший перепад высот под двором
	/**
	 * settle moves a base at most this far. With the yard's reach of radius + 1.5 (18.5 for a large
	 * base) everything stays inside the 34 blocks Outposts has loaded before it calls us.
	 */
	private static final int MAX_SHIFT = 12;

	private Bases() {
	}

	/** Радиус стены: большая база — 17, мелкий лагерь — 14. */
	private static int radius(Outposts.Base b) {
		return b.large ? 17 : 14;
	}

	/**
	 * Ставит базу на сушу: на её точку или на первую годную на кольцах 6 и 12 блоков вокруг, y — средняя высота
	 * площадки. {@code false} — вокруг только вода, крутой склон или незагруженные чанки.
	 */
	public static boolean settle(ServerLevel level, Outposts.Base b) {
		// The probe order is fixed, so a base always settles on the same spot.
		for (int ring = 0; ring <= MAX_SHIFT; ring += 6)
			for (int i = 0; i < (ring == 0 ? 1 : 8); i++) {
				double a = Math.PI * 2 * i / 8;
				int x = b.x + (int) Math.round(Math.cos(a) * ring);
				int z = b.z + (int) Math.round(Math.sin(a) * ring);
				int y = flat(level, x, z, radius(b) * 2 / 3);
				if (y == Integer.MIN_VALUE) continue;
				b.x = x;
				b.z = z;
				b.y = y;
				return true;
			}
		return false;
	}

	/**
	 * Средняя высота почвы по сетке 3×3 с шагом {@code s} вокруг (x, z), или {@link Integer#MIN_VALUE}, если какая-то
	 * точка не загружена, стоит на воде или перепад больше {@link #MAX_SLOPE}.
	 */
	private static int flat(ServerLevel level, int x, int z, int s) {
		int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE, sum = 0;
		for (int dx = -s; dx <= s; dx += s)
			for (int dz = -s; dz <= s; dz += s) {
				int px = x + dx, pz = z + dz;
				if (!level.isLoaded(new BlockPos(px, 0, pz))) return Integer.MIN_VALUE;
				int y = soil(level, px, pz);
				// The heightmap counts fluids, so open water shows up as the block at y - 1.
				if (!level.getBlockState(new BlockPos(px, y - 1, pz)).getFluidState().isEmpty()) return Integer.MIN_VALUE;
				lo = Math.min(lo, y);
				hi = Math.max(hi, y);
				sum += y;
			}
		return hi - lo > MAX_SLOPE ? Integer.MIN_VALUE : Math.round(sum / 9.0f);
	}

	/** Первый свободный блок над почвой; стволы деревьев не в счёт. */
	private static int soil(ServerLevel level, int x, int z) {
		int y = Structures.ground(level, x, z);
		// MOTION_BLOCKING_NO_LEAVES still counts logs, so a trunk would read as a hill.
		while (y > level.getMinBuildHeight() && level.getBlockState(new BlockPos(x, y - 1, z)).is(BlockTags.LOGS)) y--;
		return y;
	}

	/** Строит лагерь на месте, найденном {@link #settle}. Всегда {@code true}: всё, что могло не выйти, проверил settle. */
	public static boolean build(ServerLevel level, Outposts.Base b) {
		// The layout is drawn from the settled spot in a fixed order; adding a draw changes everything after it.
		SplittableRandom rng = new SplittableRandom(ZoneDecorator.mix(level.getSeed() ^ 0xBA5EL, b.x, b.z));
		int cx = b.x, y = b.y, cz = b.z, r = radius(b);
		Block[] wall = palette(b.faction);
		for (int dx = -r - 1; dx <= r + 1; dx++)
			for (int dz = -r - 1; dz <= r + 1; dz++) {
				double d = Math.sqrt(dx * dx + dz * dz);
				if (d >= r + 1.5) continue;
				int x = cx + dx, z = cz + dz;
				// двор: срезать всё выше уровня (холмы, стволы, кусты), подсыпать ямы, утоптать
				int top = Math.min(level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), y + 24);
				Structures.clear(level, x, y, z, x, top, z);
				Structures.foundation(level, x, y, z, Blocks.DIRT);
				Structures.set(level, x, y - 1, z, rng.nextInt(3) == 0 ? Blocks.COARSE_DIRT
						: rng.nextInt(6) == 0 ? Blocks.GRAVEL : Blocks.GRASS_BLOCK);
				// стена: кольцо толщиной в блок, проходы там, где |dx| ≈ |dz|, то есть на диагоналях
				if (d < r - 0.5 || d >= r + 0.5 || Math.abs(Math.abs(dx) - Math.abs(dz)) <= 1) continue;
				int h = b.large ? 2 : 1;
				if (rng.nextInt(12) == 0) h--; // пролом
				for (int yy = y; yy < y + h; yy++) Structures.set(level, x, yy, z, pick(rng, wall));
			}
		// костёр в центре и брёвна вокруг (на расстоянии ~2.2, ближе ближнего кольца охраны)
		level.setBlock(new BlockPos(cx, y, cz), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true),
				Block.UPDATE_CLIENTS);
		for (int i = 0; i < 4; i++) {
			double a = i * Math.PI / 2 + 0.5;
			Structures.set(level, cx + (int) Math.round(Math.cos(a) * 2.5), y, cz + (int) Math.round(Math.sin(a) * 2.5),
					Blocks.STRIPPED_SPRUCE_LOG);
		}
		// Tent spans cz-13..cz-8 with its eaves, clear of the outer guard ring.
		Structures.tent(level, rng, cx, cz - 10, false);
		if (b.large) {
			shack(level, rng, wall, cx, y, cz);
			stall(level, cx, y, cz, -1); // снабженец
			stall(level, cx, y, cz, 1);  // оружейник
		}
		// Щиток у входа в барак (у мелкого лагеря — просто на стоянке), лицом к центру. Через него доска выдаёт
		// задания этой фракции, потому что база в пределах 64 блоков.
		level.setBlock(new BlockPos(cx + 2, y, cz + 9),
				ElviVel.NOTICE_BOARD.get().defaultBlockState().setValue(NoticeBoardBlock.FACING, Direction.NORTH),
				Block.UPDATE_ALL);
		return true;
	}

	/**
	 * Где стоит торговец большой базы: {@code kind} 0 (снабженец) — под западным навесом, 1 (оружейник) — под
	 * восточным, за прилавком.
	 */
	public static BlockPos traderSpot(ServerLevel level, Outposts.Base b, int kind) {
		return new BlockPos(b.x + (kind == 0 ? -11 : 11), b.y, b.z);
	}

	/** Барак 7×5 из материала стены под жестяной крышей; дверь смотрит на центр базы. */
	private static void shack(ServerLevel level, SplittableRandom rng, Block[] wall, int cx, int y, int cz) {
		int x0 = cx - 3, x1 = cx + 3, z0 = cz + 10, z1 = cz + 14;
		for (int x = x0; x <= x1; x++)
			for (int z = z0; z <= z1; z++) {
				Structures.set(level, x, y - 1, z, Blocks.SPRUCE_PLANKS); // пол
				Structures.set(level, x, y + 3, z, ZoneBlocks.CORRUGATED_METAL.get());
				if (x != x0 && x != x1 && z != z0 && z != z1) continue;
				for (int yy = y; yy < y + 3; yy++) {
					if (z == z0 && x == cx && yy < y + 2) continue; // дверной проём
					boolean window = yy == y + 1 && (x == x0 || x == x1) && z == cz + 12;
					Structures.set(level, x, yy, z, window ? ZoneBlocks.WINDOW_GRID.get() : pick(rng, wall));
				}
			}
		Structures.set(level, x0 + 1, y, z1 - 1, ZoneBlocks.WOOD_CRATE.get());
		Structures.set(level, x1 - 1, y, z1 - 1, ZoneBlocks.WOOD_CRATE.get());
		Structures.set(level, x1 - 1, y + 1, z1 - 1, Blocks.LANTERN);
		Structures.set(level, x0 + 1, y, z0 + 1, Blocks.BARREL);
	}

	/**
	 * Навес торговца на оси x ({@code side} −1 — запад, 1 — восток): прилавок из ящиков со стороны центра, крыша
	 * на четырёх столбах. Торговец стоит под крышей за прилавком, в 11 блоках от центра.
	 */
	private static void stall(ServerLevel level, int cx, int y, int cz, int side) {
		int front = cx + side * 10, back = cx + side * 12;
		for (int z = cz - 2; z <= cz + 2; z++) {
			for (int x = Math.min(front, back); x <= Math.max(front, back); x++)
				Structures.set(level, x, y + 3, z, ZoneBlocks.CORRUGATED_METAL.get());
			boolean post = Math.abs(z - cz) == 2;
			for (int yy = y; yy < y + (post ? 3 : 1); yy++) {
				Structures.set(level, front, yy, z, post ? Blocks.SPRUCE_FENCE : ZoneBlocks.WOOD_CRATE.get());
				if (post) Structures.set(level, back, yy, z, Blocks.SPRUCE_FENCE);
			}
		}
		Structures.set(level, front, y + 1, cz, Blocks.LANTERN); // лампа на прилавке
	}

	/** Материал стен по фракции. */
	private static Block[] palette(Faction f) {
		return switch (f) {
			case MILITARY -> new Block[]{ZoneBlocks.MILITARY_PANEL.get(), ZoneBlocks.CONCRETE_PANEL.get()};
			case DUTY -> new Block[]{ZoneBlocks.CONCRETE.get(), ZoneBlocks.CONCRETE_PANEL.get(), ZoneBlocks.RED_BRICK.get()};
			case FREEDOM -> new Block[]{ZoneBlocks.GREEN_PLANKS.get(), ZoneBlocks.TEAL_METAL.get()};
			case BANDIT -> new Block[]{ZoneBlocks.RUST_METAL.get(), ZoneBlocks.RUST_PANEL.get(), ZoneBlocks.BOARDED_UP.get()};
			case MONOLITH -> new Block[]{ZoneBlocks.DARK_PANEL.get(), ZoneBlocks.BLACK_METAL.get()};
			case ZOMBIED -> new Block[]{ZoneBlocks.CRACKED_CONCRETE.get(), ZoneBlocks.MOSSY_CONCRETE.get(), ZoneBlocks.OLD_WALL.get()};
			default -> new Block[]{ZoneBlocks.CORRUGATED_METAL.get(), ZoneBlocks.OLD_PLANKS.get(), ZoneBlocks.RUST_METAL.get()};
		};
	}

	private static Block pick(SplittableRandom rng, Block[] options) {
		return options[rng.nextInt(options.length)];
	}
}
