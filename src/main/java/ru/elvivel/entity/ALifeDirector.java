/*
 * Keeps a list of abstract overworld squads in level save data and runs them from a level-tick
 * handler that fires once per 100 ticks. On each run, tickDirector may add one squad near a random
 * player, may run a strategic step (moving squads, using up supplies, resolving fights between
 * hostile squads, dropping squads with no members), and then materialises squads as StalkerNpc
 * entities. NPCs carry their squad's UUID, so materialiseNearby can find them by groupId and
 * memberDied can shrink the squad. squadsNear and squad return read-only SquadView snapshots of
 * the same list.
 */
package ru.elvivel.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyBlock;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.anomaly.Structures;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.poi.Outposts;

/**
 * Persistent A-Life layer: off-screen faction squads keep targets, supplies and morale in world save data and are
 * materialised as NPCs near players, as long as fewer than {@link #NEARBY_NPC_CAP} NPCs are loaded around the spot.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class ALifeDirector extends SavedData {
    /**
     * Key under which the level's data storage keeps this data.
     */
    private static final String DATA_KEY = "elvivel_alife_v1";
    private static final int MAX_ABSTRACT_SQUADS = 72;
    private static final int NEARBY_NPC_CAP = 24;
    /**
     * Ticks between director runs; STRATEGIC_INTERVAL is only checked on those runs, so a
     * strategic step happens on every sixth run.
     */
    private static final int SIM_INTERVAL = 100;
    private static final int STRATEGIC_INTERVAL = 600;
    /**
     * Squads are materialised only when the closest player is between these two horizontal
     * distances in blocks; both are squared before comparing.
     */
    private static final int MATERIALISE_NEAR = 52;
    private static final int MATERIALISE_FAR = 160;

    /**
     * Mutable off-screen squad: x/z is its position, tx/tz its target, and state is "travelling",
     * "low_supplies", "retreating" or "combat" as set here, or whatever string was loaded.
     */
    private static final class Squad {
        UUID id;
        Faction faction;
        double x, z;
        double tx, tz;
        int members;
        int morale;
        int supplies;
        long lastMove;
        String state;

        /**
         * The target starts at the squad's own position, so the squad stays put until chooseTarget
         * or a loaded target replaces it.
         */
        Squad(UUID id, Faction faction, double x, double z, int members, int morale, int supplies, long now) {
            this.id = id;
            this.faction = faction;
            this.x = x;
            this.z = z;
            this.tx = x;
            this.tz = z;
            this.members = members;
            this.morale = morale;
            this.supplies = supplies;
            this.lastMove = now;
            this.state = "travelling";
        }
    }

    /**
     * List order sets which pairs are checked first in resolveEncounters.
     */
    private final List<Squad> squads = new ArrayList<>();
    /**
     * Game times of the last strategic step and the last population attempt, compared against the
     * current game time.
     */
    private long lastStrategicTick;
    private long lastPopulationTick;

    /**
     * An exception while reading one entry drops only that entry; missing numeric keys read as
     * zero.
     */
    private static ALifeDirector load(CompoundTag tag, HolderLookup.Provider registries) {
        ALifeDirector data = new ALifeDirector();
        data.lastStrategicTick = tag.getLong("LastStrategic");
        data.lastPopulationTick = tag.getLong("LastPopulation");
        ListTag list = tag.getList("Squads", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag s = list.getCompound(i);
            try {
                Faction faction = Faction.byId(s.getString("Faction"));
                // An entry without an Id gets a fresh UUID. A squad saved with no members left
                // stays empty, so the next strategic step drops it.
                Squad squad = new Squad(s.hasUUID("Id") ? s.getUUID("Id") : UUID.randomUUID(), faction,
                        s.getDouble("X"), s.getDouble("Z"), s.getInt("Members"),
                        s.getInt("Morale"), s.getInt("Supplies"), s.getLong("LastMove"));
                // Target and state are set after construction because the constructor resets them
                // to the position and "travelling".
                squad.tx = s.getDouble("TargetX");
                squad.tz = s.getDouble("TargetZ");
                squad.state = s.getString("State");
                data.squads.add(squad);
            } catch (RuntimeException ignored) {
            }
        }
        return data;
    }

    /**
     * Writes the same keys that load reads back.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("LastStrategic", lastStrategicTick);
        tag.putLong("LastPopulation", lastPopulationTick);
        ListTag list = new ListTag();
        for (Squad s : squads) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", s.id);
            t.putString("Faction", s.faction.id);
            t.putDouble("X", s.x);
            t.putDouble("Z", s.z);
            t.putDouble("TargetX", s.tx);
            t.putDouble("TargetZ", s.tz);
            t.putInt("Members", s.members);
            t.putInt("Morale", s.morale);
            t.putInt("Supplies", s.supplies);
            t.putLong("LastMove", s.lastMove);
            t.putString("State", s.state);
            list.add(t);
        }
        tag.put("Squads", list);
        return tag;
    }

    public record SquadView(UUID id, Faction faction, double x, double z, int members, String state) {
    }

    /**
     * Returns an empty list outside the overworld; squads with no members are skipped and the
     * radius is a horizontal Euclidean distance.
     */
    public static List<SquadView> squadsNear(ServerLevel level, double x, double z, double radius) {
        List<SquadView> out = new ArrayList<>();
        if (level.dimension() != Level.OVERWORLD) return out;
        for (Squad s : get(level).squads)
            if (s.members > 0 && Math.hypot(s.x - x, s.z - z) <= radius)
                out.add(new SquadView(s.id, s.faction, s.x, s.z, s.members, s.state));
        return out;
    }

    /**
     * Returns null when no squad with this id has members left.
     */
    public static SquadView squad(ServerLevel level, UUID id) {
        for (Squad s : get(level).squads)
            if (s.id.equals(id) && s.members > 0)
                return new SquadView(s.id, s.faction, s.x, s.z, s.members, s.state);
        return null;
    }

    /**
     * Lowers the count by one but not below zero; an unknown id or a null id does nothing, and the
     * emptied squad is removed at the next strategic step.
     */
    public static void memberDied(ServerLevel level, UUID id) {
        if (level.dimension() != Level.OVERWORLD || id == null) return;
        ALifeDirector d = get(level);
        for (Squad s : d.squads) {
            if (s.id.equals(id)) {
                s.members = Math.max(0, s.members - 1);
                d.setDirty();
                return;
            }
        }
    }

    /**
     * Creates and registers an empty director on first access. No data fixer is given: the level's
     * fixers are not meant for this data.
     */
    private static ALifeDirector get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ALifeDirector::new, ALifeDirector::load, null),
                DATA_KEY);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        long now = level.getGameTime();
        // Runs only on game times 23, 123, 223 and so on.
        if (now % SIM_INTERVAL != 23) return;
        // Failures are logged and not rethrown, so an error in the simulation does not escape into
        // the level tick.
        try { get(level).tickDirector(level, now); } catch (Exception | LinkageError e) {
            ElviVel.LOG.warn("A-Life strategic simulation failed", e);
        }
    }

    private void tickDirector(ServerLevel level, long now) {
        boolean dirty = false;
        // At most one new squad per 400 ticks, and none once 72 exist. The timer resets even when
        // the chosen player is a spectator, so that case waits a further 400 ticks.
        if (now - lastPopulationTick >= 400L && squads.size() < MAX_ABSTRACT_SQUADS && !level.players().isEmpty()) {
            ServerPlayer player = level.players().get(level.random.nextInt(level.players().size()));
            if (!player.isSpectator()) {
                createSquadNear(level, player, now);
                dirty = true;
            }
            lastPopulationTick = now;
            dirty = true;
        }
        // Moves each squad and spends one supply per step. At zero supplies morale drops by one
        // per step but not below 10.
        if (now - lastStrategicTick >= STRATEGIC_INTERVAL) {
            for (Squad squad : squads) {
                simulateTravel(level, squad, now);
                squad.supplies = Math.max(0, squad.supplies - 1);
                if (squad.supplies == 0 && squad.morale > 10) squad.morale--;
            }
            // Fights run after all moves so they use the new positions; removal comes after fights
            // so squads emptied in combat go in the same step.
            resolveEncounters(level, now);
            squads.removeIf(s -> s.members <= 0);
            lastStrategicTick = now;
            dirty = true;
        }
        // Materialisation runs on every director run, not only on strategic steps.
        if (materialiseNearby(level, now)) dirty = true;
        if (dirty) setDirty();
    }

    private void createSquadNear(ServerLevel level, ServerPlayer player, long now) {
        RandomSource random = level.random;
        double angle = random.nextDouble() * Math.PI * 2;
        // The squad appears 150 to 570 blocks from the player in a random direction; an angle of 0
        // and a distance of 200 put it 200 blocks toward +X.
        double distance = 150 + random.nextDouble() * 420;
        int x = (int) Math.floor(player.getX() + Math.cos(angle) * distance);
        int z = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
        Structures.Site site = Structures.siteOf(level.getSeed(), x, z);
        Faction faction = chooseFaction(level, x, z, site, random);
        // Member ranges: MILITARY, DUTY and FREEDOM get 3–5, BANDIT 2–5, MONOLITH 2–4, ZOMBIED
        // 1–3, and any other faction 2–5.
        int members = switch (faction) {
            case MILITARY, DUTY, FREEDOM -> 3 + random.nextInt(3);
            case BANDIT -> 2 + random.nextInt(4);
            case MONOLITH -> 2 + random.nextInt(3);
            case ZOMBIED -> 1 + random.nextInt(3);
            default -> 2 + random.nextInt(4);
        };
        // Morale starts at 55–100 and supplies at 3–10.
        Squad s = new Squad(UUID.randomUUID(), faction, x, z,
                members, 55 + random.nextInt(46), 3 + random.nextInt(8), now);
        chooseTarget(level, s, random);
        squads.add(s);
    }

    /**
     * A structure site at the spot decides the faction outright. Otherwise a PSI zone gives a 45%
     * chance of MONOLITH or ZOMBIED, and the rest comes from one roll checked in order. For
     * example, a far spot at roll 0.10 gives MONOLITH, a night roll of 0.20 gives BANDIT, a
     * daytime 0.20 gives LONER, 0.50 gives BANDIT, 0.70 gives MILITARY, and 0.76 or more gives
     * DUTY or FREEDOM.
     */
    public static Faction chooseFaction(ServerLevel level, int x, int z, Structures.Site site, RandomSource r) {
        boolean night = level.isNight();
        // "Far" means more than 2200 blocks from the world origin on the horizontal plane.
        boolean far = Math.hypot(x, z) > 2200;
        if (site != null) {
            return switch (site.type()) {
                case CHECKPOINT -> r.nextFloat() < 0.72f ? Faction.MILITARY : Faction.LONER;
                case BUNKER -> r.nextBoolean() ? Faction.DUTY : Faction.FREEDOM;
                case VEHICLE_YARD -> r.nextFloat() < 0.62f ? Faction.BANDIT : Faction.FREEDOM;
                case WATCHTOWER -> r.nextFloat() < 0.65f ? Faction.LONER : Faction.DUTY;
                case VILLAGE -> r.nextFloat() < 0.55f ? Faction.LONER : Faction.BANDIT;
                case TENT_CAMP -> r.nextBoolean() ? Faction.LONER : Faction.FREEDOM;
                case BASEMENT -> r.nextFloat() < 0.45f ? Faction.DUTY : Faction.BANDIT;
            };
        }
        ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(level.getSeed(), x, z);
        if (zone != null && zone.type() == AnomalyType.PSI && r.nextFloat() < 0.45f)
            return r.nextBoolean() ? Faction.MONOLITH : Faction.ZOMBIED;
        float roll = r.nextFloat();
        if (far && roll < 0.12f) return Faction.MONOLITH;
        if (night && roll < 0.24f) return Faction.BANDIT;
        if (roll < 0.48f) return Faction.LONER;
        if (roll < 0.64f) return Faction.BANDIT;
        if (roll < 0.76f) return Faction.MILITARY;
        return r.nextBoolean() ? Faction.DUTY : Faction.FREEDOM;
    }

    /**
     * A squad gets a new target once within 24 blocks of the current one. lastMove is set on every
     * call, so the 7200-tick condition fires only when that much time has passed since this
     * squad's previous step.
     */
    private void simulateTravel(ServerLevel level, Squad squad, long now) {
        double dx = squad.tx - squad.x;
        double dz = squad.tz - squad.z;
        double distance = Math.hypot(dx, dz);
        if (distance < 24 || now - squad.lastMove > 7200L) {
            chooseTarget(level, squad, level.random);
            squad.lastMove = now;
            squad.state = "travelling";
            return;
        }
        // Each step covers 24 blocks plus 2 per member, capped at the remaining distance; four
        // members move 32 blocks per strategic step.
        double step = Math.min(distance, 24 + squad.members * 2);
        squad.x += dx / distance * step;
        squad.z += dz / distance * step;
        squad.lastMove = now;
        // Low supplies take precedence over low morale, and any other squad goes back to
        // "travelling", overwriting a "combat" or "retreating" state from the previous step.
        if (squad.supplies <= 2) squad.state = "low_supplies";
        else if (squad.morale < 25) squad.state = "retreating";
        else squad.state = "travelling";
    }

    /**
     * There is a 45% chance of heading home when the faction's nearest outpost is within 640
     * blocks but more than 80 away. Otherwise structure sites are sampled on a 7×7 grid with a
     * spacing of 192 blocks, and as a last resort a random point 180–540 blocks away is used.
     */
    private void chooseTarget(ServerLevel level, Squad squad, RandomSource r) {
        Outposts.Base home = Outposts.nearest(level, squad.faction, squad.x, squad.z, 640);
        if (home != null && Math.hypot(home.x - squad.x, home.z - squad.z) > 80 && r.nextFloat() < 0.45f) {
            squad.tx = home.x;
            squad.tz = home.z;
            return;
        }
        int bx = (int) squad.x;
        int bz = (int) squad.z;
        List<Structures.Site> candidates = new ArrayList<>();
        for (int x = bx - 640; x <= bx + 640; x += 192)
            for (int z = bz - 640; z <= bz + 640; z += 192) {
                Structures.Site site = Structures.siteOf(level.getSeed(), x, z);
                if (site != null && Math.hypot(site.x() - squad.x, site.z() - squad.z) > 80)
                    candidates.add(site);
            }
        if (!candidates.isEmpty()) {
            // Lower scores win: the faction bias plus 0.015 per block of distance. A MILITARY
            // squad scores a checkpoint 400 blocks away at -174, which beats a village 100 blocks
            // away at 1.5.
            candidates.sort(Comparator.comparingDouble(s ->
                    terrainBias(squad.faction, s.type()) + Math.hypot(s.x() - squad.x, s.z() - squad.z) * 0.015));
            // Picks randomly among the four best candidates so squads of one faction do not all
            // head to the same site.
            int pool = Math.min(4, candidates.size());
            Structures.Site site = candidates.get(r.nextInt(pool));
            squad.tx = site.x();
            squad.tz = site.z();
            return;
        }
        double a = r.nextDouble() * Math.PI * 2;
        double d = 180 + r.nextDouble() * 360;
        squad.tx = squad.x + Math.cos(a) * d;
        squad.tz = squad.z + Math.sin(a) * d;
    }

    /**
     * Negative values make a site type preferred. Even -80 outweighs 5333 blocks of distance, far
     * beyond the 640-block scan, so a preferred type that is in range ranks ahead of every other
     * type.
     */
    private static double terrainBias(Faction faction, Structures.Type type) {
        return switch (faction) {
            case MILITARY -> type == Structures.Type.CHECKPOINT ? -180 : 0;
            case DUTY -> type == Structures.Type.BUNKER || type == Structures.Type.WATCHTOWER ? -120 : 0;
            case FREEDOM -> type == Structures.Type.VEHICLE_YARD || type == Structures.Type.BUNKER ? -100 : 0;
            case BANDIT -> type == Structures.Type.VILLAGE || type == Structures.Type.VEHICLE_YARD ? -100 : 0;
            case LONER -> type == Structures.Type.VILLAGE || type == Structures.Type.WATCHTOWER ? -80 : 0;
            default -> 0;
        };
    }

    /**
     * Each hostile pair within 42 blocks fights once per step, and a squad can fight several
     * opponents in one step. Each side loses at most one member, with a chance of 0.65 times the
     * opponent's share of total power. For example, 4 members at morale 60 with supplies have
     * power 3.8; 2 members at morale 100 without supplies have 1.495; their loss chances are about
     * 0.18 and 0.47.
     */
    private void resolveEncounters(ServerLevel level, long now) {
        for (int i = 0; i < squads.size(); i++) {
            Squad a = squads.get(i);
            for (int j = i + 1; j < squads.size(); j++) {
                Squad b = squads.get(j);
                if (!a.faction.hostileTo(b.faction)) continue;
                double d = Math.hypot(a.x - b.x, a.z - b.z);
                if (d > 42) continue;
                a.state = b.state = "combat";
                double powerA = a.members * (0.65 + a.morale / 200.0) * (a.supplies > 0 ? 1.0 : 0.65);
                double powerB = b.members * (0.65 + b.morale / 200.0) * (b.supplies > 0 ? 1.0 : 0.65);
                int lossA = level.random.nextFloat() < (powerB / (powerA + powerB)) * 0.65 ? 1 : 0;
                int lossB = level.random.nextFloat() < (powerA / (powerA + powerB)) * 0.65 ? 1 : 0;
                a.members -= lossA;
                b.members -= lossB;
                // Every fight costs 8 morale, plus 7 more for a side that lost a member.
                a.morale = Math.max(0, a.morale - 8 - lossA * 7);
                b.morale = Math.max(0, b.morale - 8 - lossB * 7);
                if (a.morale < 22 || a.members == 0) retreat(a, b);
                if (b.morale < 22 || b.members == 0) retreat(b, a);
                a.supplies = Math.max(0, a.supplies - 1);
                b.supplies = Math.max(0, b.supplies - 1);
            }
        }
    }

    /**
     * Sets the loser's target away from the winner by 160 plus its morale, using the morale before
     * the 12-point penalty. For example, morale 20 with the winner 30 blocks east gives a target
     * 180 blocks west. The length floor of 1 avoids dividing by zero; with identical positions the
     * target becomes the loser's own spot.
     */
    private static void retreat(Squad loser, Squad winner) {
        double dx = loser.x - winner.x;
        double dz = loser.z - winner.z;
        double len = Math.max(1, Math.hypot(dx, dz));
        loser.tx = loser.x + dx / len * (160 + loser.morale);
        loser.tz = loser.z + dz / len * (160 + loser.morale);
        loser.morale = Math.max(0, loser.morale - 12);
        loser.state = "retreating";
    }

    /**
     * Loaded live NPCs are grouped by squad id. A squad that already has loaded NPCs takes their
     * centroid as its position instead of spawning more.
     */
    private boolean materialiseNearby(ServerLevel level, long now) {
        if (level.players().isEmpty()) return false;
        boolean changed = false;
        Map<UUID, List<StalkerNpc>> bySquad = new HashMap<>();
        List<StalkerNpc> loaded = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (!(e instanceof StalkerNpc n) || !n.isAlive()) continue;
            loaded.add(n);
            bySquad.computeIfAbsent(n.groupId(), k -> new ArrayList<>()).add(n);
        }
        for (Squad s : squads) {
            List<StalkerNpc> live = bySquad.getOrDefault(s.id, List.of());
            if (!live.isEmpty()) {
                double cx = 0, cz = 0;
                for (StalkerNpc n : live) {
                    cx += n.getX();
                    cz += n.getZ();
                }
                cx /= live.size();
                cz /= live.size();
                // A squad whose NPCs moved less than 4 blocks keeps its position, which avoids
                // marking the data dirty for small drift.
                if (Math.hypot(cx - s.x, cz - s.z) > 4) {
                    s.x = cx;
                    s.z = cz;
                    changed = true;
                }
                continue;
            }
            ServerPlayer closest = null;
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : level.players()) {
                if (p.isSpectator()) continue;
                // A horizontal squared distance, using the player's own Y so height does not
                // count.
                double d = p.distanceToSqr(s.x, p.getY(), s.z);
                if (d < best) {
                    best = d;
                    closest = p;
                }
            }
            if (closest == null) continue;
            if (best > MATERIALISE_FAR * MATERIALISE_FAR) continue;
            if (best < MATERIALISE_NEAR * MATERIALISE_NEAR) continue;
            // Spawns only outside the player's forward view, so NPCs do not pop in on screen.
            if (!outsideView(closest, s.x, s.z)) continue;
            int x = (int) Math.floor(s.x), z = (int) Math.floor(s.z);
            // All chunks within 96 blocks must be loaded; at x = 0 this covers chunks -6 to 6.
            if (!areaLoaded(level, x, z, 96)) continue;
            // Counts live NPCs of every squad inside a square 192 blocks each way from the spawn
            // point.
            int near = 0;
            for (StalkerNpc n : loaded)
                if (Math.abs(n.getX() - x) <= 192 && Math.abs(n.getZ() - z) <= 192) near++;
            if (near >= NEARBY_NPC_CAP) continue;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos base = new BlockPos(x, y, z);
            if (!level.getBlockState(base.below()).blocksMotion() || !level.getFluidState(base).isEmpty()) continue;
            // Up to 6 NPCs per materialisation; a squad with no members left spawns none.
            int toSpawn = Math.min(s.members, 6);
            int spawned = 0;
            for (int k = 0; k < toSpawn; k++) {
                // Each NPC tries one random spot within 4 blocks of the centre, and failed spots
                // are not retried, so fewer than toSpawn NPCs may appear.
                int sx = x + level.random.nextInt(9) - 4;
                int sz = z + level.random.nextInt(9) - 4;
                if (!level.hasChunk(sx >> 4, sz >> 4)) continue;
                int sy = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, sz);
                BlockPos pos = new BlockPos(sx, sy, sz);
                if (!level.getBlockState(pos.below()).blocksMotion() || !level.getFluidState(pos).isEmpty()
                        || level.getBlockState(pos).blocksMotion()
                        || level.getBlockState(pos.above()).blocksMotion()
                        || level.getBlockState(pos).getBlock() instanceof AnomalyBlock) continue;
                EntityType<StalkerNpc> type = ModEntities.NPC.get(s.faction).get();
                StalkerNpc npc = type.create(level);
                if (npc == null) continue;
                npc.moveTo(sx + 0.5, sy, sz + 0.5, level.random.nextFloat() * 360f, 0);
                // The second argument is true only until one NPC has been added, so if an add
                // fails the next NPC is also passed true.
                npc.joinGroup(s.id, spawned == 0, base);
                // Keeps the NPC from despawning naturally.
                npc.setPersistenceRequired();
                npc.initLoadout();
                if (level.addFreshEntity(npc)) spawned++;
            }
            // Only spawns mark the data changed; squad fields are not altered here.
            if (spawned > 0) changed = true;
        }
        return changed;
    }

    /**
     * Compares the horizontal look direction with the direction to the point and returns true
     * beyond a 55° half-angle. A point straight behind has a dot product of -1 and counts as
     * outside; one 30° off has 0.866 against a limit of about 0.574 and counts as inside. Looking
     * straight up or down, or standing within a block of the point, counts as outside.
     */
    public static boolean outsideView(ServerPlayer p, double x, double z) {
        Vec3 look = p.getViewVector(1f);
        double dx = x - p.getX(), dz = z - p.getZ(), len = Math.hypot(dx, dz), lh = Math.hypot(look.x, look.z);
        if (len < 1 || lh < 0.001) return true;
        double dot = (look.x * dx + look.z * dz) / (lh * len);
        return dot < Math.cos(Math.toRadians(55));
    }

    /**
     * The shift by 4 floors to chunk coordinates for negative values too.
     */
    private static boolean areaLoaded(ServerLevel level, int x, int z, int radius) {
        for (int cx = (x - radius) >> 4; cx <= (x + radius) >> 4; cx++)
            for (int cz = (z - radius) >> 4; cz <= (z + radius) >> 4; cz++)
                if (!level.hasChunk(cx, cz)) return false;
        return true;
    }
}
