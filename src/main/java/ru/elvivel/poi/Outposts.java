package ru.elvivel.poi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.Structures;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.network.BasesS2C;

/**
 * Базы фракций («аванпосты») в верхнем мире. Сначала появляется кольцо больших баз вокруг спавна (по одной на фракцию),
 * затем — мелкие лагеря рядом с игроками. Когда чанки вокруг базы загружены, она строится и заселяется сталкерами
 * своей фракции; у больших баз думающих фракций есть торговцы.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class Outposts extends SavedData {
	/**
	 * Changing this key makes existing worlds load with no bases.
	 */
	private static final String DATA_KEY = "elvivel_outposts_v1";
	/**
	 * A base at x=0 needs chunks (-34>>4)..(34>>4), which is -3..2, so 6×6 chunks must be loaded.
	 */
	private static final int BUILD_REACH = 34; // полурадиус вокруг базы, в котором должны быть загружены чанки для постройки
	private static final int SMALL_PER_FACTION = 3; // сколько мелких лагерей набирать на фракцию
	private static final int MAX_BASES = 28;
	private static final int GEN_INTERVAL = 400; // проба на новую базу не чаще раза в ~20 с
	private static final int MAINTAIN_INTERVAL = 600;
	/**
	 * The order sets each faction's angle in the spawn ring. It also breaks ties in generate: the
	 * earliest faction wins.
	 */
	public static final Faction[] BASE_FACTIONS = {Faction.LONER, Faction.BANDIT, Faction.MILITARY, Faction.DUTY, Faction.FREEDOM, Faction.MONOLITH, Faction.ZOMBIED};

	/** База фракции. {@link #large} — большой гарнизонный лагерь (стартовое кольцо) или мелкий лагерь рядом с игроком. */
	public static final class Base {
		public final Faction faction;
		public final UUID id;
		public int x, z, y;
		public boolean built;
		/**
		 * Bases are large unless tryPlace marks them small.
		 */
		public boolean large = true;

		Base(Faction faction, int x, int y, int z, UUID id) {
			this.faction = faction;
			this.x = x;
			this.y = y;
			this.z = z;
			this.id = id;
		}

		public BlockPos pos() {
			return new BlockPos(x, y, z);
		}

		public double dist(double px, double pz) {
			return Math.hypot(px - (x + 0.5), pz - (z + 0.5));
		}
	}

	private final List<Base> bases = new ArrayList<>();
	private long lastGen;

	private static Outposts load(CompoundTag tag, HolderLookup.Provider registries) {
		Outposts data = new Outposts();
		data.lastGen = tag.getLong("LastGen");
		ListTag list = tag.getList("Bases", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag t = list.getCompound(i);
			try {
				Faction f = Faction.byId(t.getString("Faction"));
				// Entries with an unknown faction id are dropped, and the next save removes them.
				if (f == null) continue;
				Base b = new Base(f, t.getInt("X"), t.getInt("Y"), t.getInt("Z"),
						t.hasUUID("Id") ? t.getUUID("Id") : UUID.randomUUID());
				b.built = t.getBoolean("Built");
				// A missing Large flag reads as a large base.
				b.large = !t.contains("Large") || t.getBoolean("Large"); // старые базы — большие гарнизоны
				data.bases.add(b);
			} catch (RuntimeException ignored) {
			}
		}
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putLong("LastGen", lastGen);
		ListTag list = new ListTag();
		for (Base b : bases) {
			CompoundTag t = new CompoundTag();
			t.putUUID("Id", b.id);
			t.putString("Faction", b.faction.id);
			t.putInt("X", b.x);
			t.putInt("Y", b.y);
			t.putInt("Z", b.z);
			t.putBoolean("Built", b.built);
			t.putBoolean("Large", b.large);
			list.add(t);
		}
		tag.put("Bases", list);
		return tag;
	}

	private static Outposts get(ServerLevel level) {
		return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(Outposts::new, Outposts::load, null), DATA_KEY);
	}

	/** Ближайшая база фракции в пределах {@code maxDist} блоков от точки, иначе {@code null}. */
	public static Base nearest(ServerLevel level, Faction faction, double x, double z, double maxDist) {
		Outposts data = get(level);
		Base best = null;
		// Squared distances avoid a sqrt. The comparison is strict, so a base exactly at maxDist
		// is excluded, and on a tie the first one found is kept.
		double bestD = maxDist * maxDist;
		for (Base b : data.bases) {
			if (b.faction != faction) continue;
			double d = (b.x + 0.5 - x) * (b.x + 0.5 - x) + (b.z + 0.5 - z) * (b.z + 0.5 - z);
			if (d < bestD) {
				bestD = d;
				best = b;
			}
		}
		return best;
	}

	/** Все базы любой фракции в пределах {@code maxDist} блоков от точки (для доски: чья земля рядом → работы той фракции). */
	public static java.util.List<Base> basesNear(ServerLevel level, double x, double z, double maxDist) {
		Outposts data = get(level);
		java.util.List<Base> out = new java.util.ArrayList<>();
		for (Base b : data.bases) {
			// This comparison is inclusive (<=), unlike nearest.
			if (b.dist(x, z) <= maxDist) out.add(b);
		}
		return out;
	}

	/** Послать игрокам список построенных баз (ordinal фракции, x, z). */
	public static void syncBases(ServerLevel level, java.util.Collection<? extends ServerPlayer> players) {
		java.util.List<Base> list = get(level).bases;
		int n = 0;
		for (Base b : list) if (b.built) n++;
		// The payload is flat triples: two built bases give 6 ints.
		int[] data = new int[n * 3];
		int i = 0;
		for (Base b : list) {
			if (!b.built) continue;
			data[i++] = b.faction.ordinal();
			data[i++] = b.x;
			data[i++] = b.z;
		}
		var p = new BasesS2C(data);
		for (ServerPlayer sp : players) PacketDistributor.sendToPlayer(sp, p);
	}

	/** При входе — отправить базы сразу, а не ждать следующей синхронизации. */
	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer sp) || !(sp.level() instanceof ServerLevel)) return;
		// Bases always come from the overworld's data, whatever dimension the player logs into.
		syncBases(sp.getServer().overworld(), java.util.List.of(sp));
	}

	/** Все базы уровня. */
	public static java.util.List<Base> all(ServerLevel level) {
		// This returns the stored list itself. Changes made through it are not marked dirty.
		return get(level).bases;
	}

	@SubscribeEvent
	public static void onLevelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD) return;
		// обработка баз — раз в 100 тиков, синхронизация с клиентами — раз в 600
		long now = level.getGameTime();
		// Work runs only on ticks where now mod 100 is 27. Since 600 is a multiple of 100, the
		// sync check below picks every sixth of those ticks.
		if (now % 100 != 27) return;
		try {
			get(level).tickOutposts(level, now);
			if (now % 600 == 27) syncBases(level, level.players());
		} catch (Exception | LinkageError t) {
			ElviVel.LOG.warn("Faction base generation failed", t);
		}
	}

	private void tickOutposts(ServerLevel level, long now) {
		boolean dirty = false;
		if (now - lastGen >= GEN_INTERVAL) {
			// lastGen advances even when generate fails, so a failed attempt waits the full
			// interval. Fresh data starts at 0, so the first eligible tick generates.
			lastGen = now;
			if (generate(level)) dirty = true;
		}
		// достроить базы, чьи чанки загрузились
		for (int i = bases.size() - 1; i >= 0; i--) {
			Base b = bases.get(i);
			if (!b.built && chunksReady(level, b)) {
				// build runs only if settle succeeds. If either fails, the base is removed for
				// good.
				if (Bases.settle(level, b) && Bases.build(level, b)) {
					b.built = true; dirty = true;
					if (populate(level, b)) dirty = true; // сразу заселяем
				} else {
					bases.remove(i); dirty = true; // не вышло поставить — убрать базу
				}
			}
		}
		// периодически дозаселять достроенные базы рядом с игроком
		if (now % MAINTAIN_INTERVAL == 27) {
			for (Base b : bases) {
				if (b.built && nearPlayer(level, b, 320) && populate(level, b)) dirty = true;
			}
		}
		if (dirty) setDirty();
	}

	private boolean generate(ServerLevel level) {
		// Whenever the list is empty, including after every base has been removed, a new ring is
		// seeded.
		if (bases.isEmpty()) return seedRing(level); // стартовое кольцо вокруг спавна
		// не больше MAX_BASES баз; новые — только когда в мире есть игроки
		if (bases.size() >= MAX_BASES || level.players().isEmpty()) return false;
		// выбираем фракцию, у которой меньше всего мелких лагерей (и меньше SMALL_PER_FACTION)
		Faction pick = null;
		// Starting at SMALL_PER_FACTION with a strict < excludes factions that already have 3
		// small camps.
		int fewest = SMALL_PER_FACTION;
		for (Faction f : BASE_FACTIONS) {
			int n = 0;
			for (Base b : bases) if (b.faction == f && !b.large) n++;
			if (n < fewest) { fewest = n; pick = f; }
		}
		if (pick == null) return false; // все добрали по SMALL_PER_FACTION
		ServerPlayer p = level.players().get(level.random.nextInt(level.players().size()));
		// A spectator only skips this round. No other player is tried until the next interval.
		if (p.isSpectator()) return false;
		return tryPlace(level, pick, p.getX(), p.getZ());
	}

	/** Кольцо стартовых баз вокруг спавна: по одной на фракцию, по кругу, с детерминированным дрожанием. */
	private boolean seedRing(ServerLevel level) {
		long seed = level.getSeed();
		boolean any = false;
		for (int i = 0; i < BASE_FACTIONS.length; i++) {
			boolean placed = false;
			for (int attempt = 0; attempt < 10 && !placed; attempt++) {
				double jitter = Math.floorMod(ZoneDecorator.mix(seed, i * 7L + 3, attempt * 5L + 1), 1000) / 1000.0; // 0..1
				// With 7 factions, sectors are about 0.898 rad apart. The jitter shifts each angle
				// by at most ±0.45 rad, so neighbouring sectors barely overlap.
				double a = (Math.PI * 2.0 * i / BASE_FACTIONS.length) + (jitter - 0.5) * 0.9; // угол по кругу + рывок
				double d = 540 + Math.floorMod(ZoneDecorator.mix(seed, attempt, i), 320); // 540..859 от спавна
				int x = (int) Math.round(Math.cos(a) * d);
				int z = (int) Math.round(Math.sin(a) * d);
				if (spotOk(level, x, z)) {
					bases.add(new Base(BASE_FACTIONS[i], x, 0, z, UUID.randomUUID()));
					placed = true;
					any = true;
				}
			}
		}
		return any;
	}

	private boolean tryPlace(ServerLevel level, Faction faction, double px, double pz) {
		for (int attempt = 0; attempt < 14; attempt++) {
			double a = level.random.nextDouble() * Math.PI * 2.0;
			double d = 260 + level.random.nextDouble() * 380; // 260..640 от игрока
			int x = (int) Math.round(px + Math.cos(a) * d);
			int z = (int) Math.round(pz + Math.sin(a) * d);
			// Candidates are kept within 28000 blocks of the origin on each axis.
			if (Math.abs(x) > 28000 || Math.abs(z) > 28000) continue;
			if (spotOk(level, x, z)) {
				Base b = new Base(faction, x, 0, z, UUID.randomUUID());
				b.large = false; // мелкий лагерь рядом с игроком
				bases.add(b);
				return true;
			}
		}
		return false;
	}

	private boolean hasBaseNearPlayers(ServerLevel level, Faction faction, double maxDist) {
		for (Base b : bases) {
			if (b.faction != faction) continue;
			for (ServerPlayer p : level.players()) {
				if (p.isSpectator()) continue;
				if (p.distanceToSqr(b.x + 0.5, p.getY(), b.z + 0.5) < maxDist * maxDist) return true;
			}
		}
		return false;
	}

	/** Точка подходит: не в ядре зоны, не у структуры, не вплотную к другим базам; при загруженном чанке — твёрдая суша без воды. */
	private boolean spotOk(ServerLevel level, int x, int z) {
		long seed = level.getSeed();
		ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(seed, x, z);
		if (zone != null && zone.k(x, z) < 1.5) return false; // не внутри зоны
		Structures.Site s = Structures.siteOf(seed, x, z);
		if (s != null && Math.hypot(s.x() - x, s.z() - z) < 80) return false; // не накрывать структуру
		// The spacing depends on the existing base: 300 blocks from a large one, 200 from a small
		// one.
		for (Base b : bases) if (Math.hypot(b.x - x, b.z - z) < (b.large ? 300 : 200)) return false; // не сваливать лагеря вплотную друг к другу
		// местность (если чанк загружен): твёрдый блок под ногами и без воды
		if (level.hasChunk(x >> 4, z >> 4)) {
			int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			BlockPos p = new BlockPos(x, y, z);
			if (!level.getBlockState(p.below()).blocksMotion()) return false;
			if (!level.getFluidState(p).isEmpty()) return false;
		}
		return true;
	}

	/** Чанки вокруг базы загружены → строить можно. */
	private static boolean chunksReady(ServerLevel level, Base b) {
		// The >> 4 shift floors negative coordinates as well, so chunk bounds stay correct west
		// and north of the origin.
		for (int cx = (b.x - BUILD_REACH) >> 4; cx <= (b.x + BUILD_REACH) >> 4; cx++)
			for (int cz = (b.z - BUILD_REACH) >> 4; cz <= (b.z + BUILD_REACH) >> 4; cz++)
				if (!level.hasChunk(cx, cz)) return false;
		return true;
	}

	private static boolean nearPlayer(ServerLevel level, Base b, double dist) {
		double d2 = dist * dist;
		for (ServerPlayer p : level.players()) {
			if (p.isSpectator()) continue;
			if (p.distanceToSqr(b.x + 0.5, p.getY(), b.z + 0.5) < d2) return true;
		}
		return false;
	}

	/** Дозаселить базу: недостающих охранников на стоянки, на больших базах — торговцев. */
	private static boolean populate(ServerLevel level, Base b) {
		// считаем живой гарнизон базы по видам
		BlockPos[] slots = slots(level, b);
		// This is a 1×16 column at the base centre, inflated to 129 × 64 × 129 blocks.
		AABB area = new AABB(b.x, b.y - 8, b.z, b.x + 1, b.y + 8, b.z + 1).inflate(64, 24, 64);
		List<StalkerNpc> garrison = level.getEntitiesOfClass(StalkerNpc.class, area,
				npc -> npc.isAlive() && b.id.equals(npc.baseId()));
		int prov = 0, arms = 0, guards = 0;
		for (StalkerNpc n : garrison) {
			// Kinds 1 and 2 are counted separately. Any other kind counts as a guard.
			if (n.traderKind() == 1) prov++;
			else if (n.traderKind() == 2) arms++;
			else guards++;
		}
		boolean changed = false;
		int next = 0;
		if (b.large && b.faction.thinking()) {
			// торговцы — только на больших базах думающих фракций
			if (prov < 1) { changed |= spawn(level, b, Bases.traderSpot(level, b, 0), 1, false); }
			if (arms < 1) { changed |= spawn(level, b, Bases.traderSpot(level, b, 1), 2, false); }
		}
		// A large base wants 6 guards (4 for ZOMBIED), a small one wants 3.
		int want = b.large ? (b.faction == Faction.ZOMBIED ? 4 : 6) : 3; // большой — гарнизон, мелкий — тройка охраны
		// Slots are used from index 0 on every call. A null slot still uses up its index, so fewer
		// guards can appear this time, and the rest come on a later populate.
		for (int i = guards; i < want && next < slots.length; i++) {
			// i starts at the living guard count, so a leader is spawned only when no guards are
			// alive.
			changed |= spawn(level, b, slots[next++], 0, i == 0); // первый охранник — старший
		}
		return changed;
	}

	/** Восемь стоянок охраны по кольцу вокруг центра базы, радиусом попеременно 4 и 7. {@code null} — точка внутри блока. */
	private static BlockPos[] slots(ServerLevel level, Base b) {
		BlockPos[] out = new BlockPos[8];
		for (int i = 0; i < 8; i++) {
			// A 0.35 rad offset turns the ring off the axes.
			double a = (Math.PI * 2 * i / 8.0) + 0.35; // сдвиг угла
			double radius = (i % 2 == 0) ? 4.0 : 7.0; // ближнее и дальнее кольцо — пары точек не в один ряд
			int x = (int) Math.round(b.x + Math.cos(a) * radius);
			int z = (int) Math.round(b.z + Math.sin(a) * radius);
			int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			BlockPos p = new BlockPos(x, y, z);
			// If the surface block at the slot blocks motion, the slot is null and spawn skips it.
			out[i] = level.getBlockState(p).blocksMotion() ? null : p; // нельзя стоять внутри блока
		}
		return out;
	}

	private static boolean spawn(ServerLevel level, Base b, BlockPos pos, int kind, boolean asLeader) {
		// Unloaded chunks are not forced. The spawn is skipped instead.
		if (pos == null || !level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return false;
		EntityType<StalkerNpc> type = ModEntities.NPC.get(b.faction).get();
		StalkerNpc npc = type.create(level);
		if (npc == null) return false;
		npc.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0f, 0.0f);
		npc.setPersistenceRequired(); // гарнизон не деспавнится
		npc.initLoadout();
		// Traders are stationed at their own spot, guards at the base centre.
		npc.station(b.id, kind != 0 ? pos : b.pos(), kind, asLeader);
		return level.addFreshEntity(npc);
	}
}
