/*
 * Tries one group spawn per 140 game ticks in the overworld, and only while mob spawning is
 * allowed. `onLevelTick` picks one random non-spectator player, and `trySpawn` picks a surface
 * point 46–92 blocks from that player. `trySpawn` rejects the point if its chunk is unloaded, if
 * the player can see it, if the ground is unsuitable or if any player is within 44 blocks. It then
 * rolls for a stalker patrol and, failing that, for a weighted mutant pack. Both spawn paths
 * scatter members with `spotNear`, mark them persistent, and link them under a fresh group UUID
 * with the leader flag on the first member.
 */
package ru.elvivel.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyBlock;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.anomaly.Structures;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.entity.mutant.Mutant;

/**
 * Spawns stalker patrols and mutant packs out of sight around players, capped
 * per neighbourhood and weighted by anomaly zone, nearby sites and time of day.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class ZoneSpawner {

    private ZoneSpawner() {
    }

    /**
     * Caps compared against the counts of `Mutant` and `StalkerNpc` inside the inflated box around
     * the chosen player; once a cap is reached, that kind is skipped for the attempt.
     */
    private static final int MAX_MUTANTS = 18;
    private static final int MAX_HUMANS = 10;

    /**
     * `spawnGroup` turns each kind into a list of entity types and a member count.
     */
    private enum Group {
        DOGS, FLESH, BOAR, SNORK, BLOODSUCKER, CONTROLLER
    }

    /**
     * One weighted candidate for the roulette pick in `trySpawn`, where `w` is its relative
     * weight; every option built here passes null for `f`.
     */
    private record Option(Group g, Faction f, double w) {
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        // Fires only when game time mod 140 equals 37, e.g. on ticks 177 and 317, so at most one
        // attempt runs per 140 ticks.
        if (level.getGameTime() % 140 != 37) return;
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return;

        try {
            // Only one player is served per run, so with several players each gets a random share
            // of the attempts.
            List<ServerPlayer> eligible = level.players().stream()
                .filter(player -> !player.isSpectator()).toList();
            if (eligible.isEmpty()) return;
            ServerPlayer p = eligible.get(level.random.nextInt(eligible.size()));
            trySpawn(level, p);
        } catch (Exception | LinkageError e) {
            // a spawner fault must not break the level tick
            ElviVel.LOG.warn("Zone spawner failed", e);
        }
    }

    private static void trySpawn(ServerLevel level, ServerPlayer p) {
        RandomSource r = level.random;
        // count cap per 160-block neighbourhood
        AABB box = p.getBoundingBox().inflate(160, 96, 160);
        int mutants = level.getEntitiesOfClass(Mutant.class, box, e -> true).size();
        int humans = level.getEntitiesOfClass(StalkerNpc.class, box, e -> true).size();
        boolean peaceful = level.getDifficulty() == Difficulty.PEACEFUL;

        double angle = r.nextDouble() * Math.PI * 2;
        // The distance is uniform in [46, 92), so the point lies on a ring just outside the
        // 44-block player exclusion used below.
        double dist = 46 + r.nextDouble() * 46;
        int x = (int) Math.floor(p.getX() + Math.cos(angle) * dist);
        int z = (int) Math.floor(p.getZ() + Math.sin(angle) * dist);
        // `x >> 4` and `z >> 4` give chunk coordinates; an unloaded chunk aborts the attempt
        // rather than forcing a load.
        if (!level.hasChunk(x >> 4, z >> 4)) return;
        if (!ALifeDirector.outsideView(p, x, z)) return;
        // Takes the first air position above the heightmap surface, ignoring leaves, so spawns
        // land on the ground and not in tree canopies.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        if (!okSpot(level, pos)) return;
        for (Player o : level.players()) // never spawn close to any player
            if (o.distanceToSqr(x, y, z) < 44 * 44) return;

        long seed = level.getSeed();
        ZoneDecorator.Zone zone = ZoneDecorator.zoneOf(seed, x, z);
        // With no zone, `k` is 99, which makes both `psi` and `inZone` false; `inZone` needs `k`
        // below 1.3 in any zone type, while `psi` needs a PSI zone and `k` below 1.6.
        double k = zone != null ? zone.k(x, z) : 99;
        boolean psi = zone != null && zone.type() == AnomalyType.PSI && k < 1.6;
        boolean inZone = k < 1.3;
        Structures.Site site = Structures.siteOf(seed, x, z);
        // A site counts only if its centre is within 70 blocks horizontally, measured
        // straight-line.
        if (site != null && Math.hypot(site.x() - x, site.z() - z) > 70) site = null;

        boolean night = level.isNight();

        // --- stalker patrols ---
        if (!peaceful && humans < MAX_HUMANS) {
            float spawnChance = humans < 4 ? 0.70F : 0.35F; // low population => brisk spawning
            // A successful patrol roll returns, so a run spawns at most one group; a failed roll
            // falls through to the mutant attempt.
            if (r.nextFloat() < spawnChance) {
                Faction f = ALifeDirector.chooseFaction(level, x, z, site, r);
                spawnPatrol(level, f, pos, r);
                return;
            }
        }

        // --- mutant packs ---
        if (peaceful || mutants >= MAX_MUTANTS) return;
        // Skips the mutant spawn 25% of the time even below the cap.
        if (r.nextFloat() > 0.75F) return;
        List<Option> opts = new ArrayList<>();
        // The night factor 1.4 scales every option except the controller, which stays at 16. On a
        // day outside any zone with no site, the weights are 34, 18, 14, 7 and 3, totalling 76, so
        // dogs get about 45%.
        double m = night ? 1.4 : 1.0;
        opts.add(new Option(Group.DOGS, null, (night ? 46 : 34) * m));
        opts.add(new Option(Group.FLESH, null, (night ? 8 : 18) * m));
        opts.add(new Option(Group.BOAR, null, 14 * m));
        opts.add(new Option(Group.SNORK, null, ((night ? 20 : 7) + (inZone ? 10 : 0)) * m));
        opts.add(new Option(Group.BLOODSUCKER, null, ((night ? 9 : 3) + (site != null ? 5 : 0)) * m));
        if (psi) opts.add(new Option(Group.CONTROLLER, null, 16));
        double total = 0;
        for (Option o : opts) total += o.w;
        if (total <= 0) return;
        // Roulette pick: weights are subtracted until `pick` goes negative. With a total of 76 and
        // a pick of 40, dogs leave 6 and flesh leaves −12, so FLESH wins. The last option is the
        // default in case rounding never drives `pick` below zero.
        double pick = r.nextDouble() * total;
        Option chosen = opts.get(opts.size() - 1);
        for (Option o : opts) {
            pick -= o.w;
            if (pick < 0) {
                chosen = o;
                break;
            }
        }
        spawnGroup(level, chosen, pos, r);
    }

    /**
     * A spot needs a loaded position, no fluid at or under it, solid ground below, two passable
     * blocks for the body, and no `AnomalyBlock` at the feet.
     */
    private static boolean okSpot(ServerLevel level, BlockPos pos) {
        if (!level.isLoaded(pos)) return false;
        if (!level.getFluidState(pos.below()).isEmpty() || !level.getFluidState(pos).isEmpty()) return false;
        if (!level.getBlockState(pos.below()).blocksMotion()) return false;
        return !level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos.above()).blocksMotion()
            && !(level.getBlockState(pos).getBlock() instanceof AnomalyBlock);
    }

    private static void spawnPatrol(ServerLevel level, Faction faction, BlockPos c, RandomSource r) {
        UUID group = UUID.randomUUID();
        // Plans 2–4 members; a member whose spot or creation fails is skipped, so a patrol can
        // come out smaller or empty.
        int n = 2 + r.nextInt(3);
        int spawned = 0;
        for (int i = 0; i < n; i++) {
            BlockPos p = spotNear(level, c, r);
            if (p == null) continue;
            StalkerNpc npc = ModEntities.NPC.get(faction).get().create(level);
            if (npc == null) continue;
            npc.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, r.nextFloat() * 360, 0);
            // The leader flag stays true until one NPC is actually added, so a rejected first NPC
            // passes the flag to the next one.
            npc.joinGroup(group, spawned == 0, c);
            npc.setPersistenceRequired();
            npc.initLoadout();
            if (level.addFreshEntity(npc)) spawned++;
        }
    }

    private static BlockPos spotNear(ServerLevel level, BlockPos c, RandomSource r) {
        for (int i = 0; i < 6; i++) {
            // Offsets up to 3 blocks on each axis; the loop allows up to 6 tries and returns null
            // if every try fails.
            BlockPos q = c.offset(r.nextInt(7) - 3, 0, r.nextInt(7) - 3);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                q.getX(), q.getZ());
            q = new BlockPos(q.getX(), y, q.getZ());
            // Accepts a surface height differing from the centre's by at most 3 blocks, which
            // keeps members off cliffs and out of pits.
            if (Math.abs(y - c.getY()) < 4 && okSpot(level, q)) return q;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void spawnGroup(ServerLevel level, Option o, BlockPos c, RandomSource r) {
        UUID group = UUID.randomUUID();
        List<EntityType<? extends ZoneMob>> members = new ArrayList<>();
        switch (o.g) {
            case DOGS -> {
                // a pseudodog joins some packs
                if (r.nextFloat() < 0.35F) members.add(ModEntities.PSEUDODOG.get());
                // Packs hold 3–6 blind dogs, plus a pseudodog first in 35% of them, for 3–7
                // members in all.
                int n = 3 + r.nextInt(4);
                for (int i = 0; i < n; i++) members.add(ModEntities.BLIND_DOG.get());
            }
            case FLESH -> add(members, ModEntities.FLESH.get(), 2 + r.nextInt(3));
            case BOAR -> add(members, ModEntities.BOAR.get(), 1 + r.nextInt(3));
            case SNORK -> add(members, ModEntities.SNORK.get(), 1 + r.nextInt(3));
            case BLOODSUCKER -> members.add(ModEntities.BLOODSUCKER.get());
            case CONTROLLER -> {
                members.add(ModEntities.CONTROLLER.get());
                // Zombied NPCs are `StalkerNpc` instances, so they get a loadout in the loop
                // below.
                add(members, ModEntities.NPC.get(Faction.ZOMBIED).get(), 2 + r.nextInt(2));
            }
        }
        boolean first = true;
        for (EntityType<? extends ZoneMob> type : members) {
            BlockPos p = spotNear(level, c, r);
            // Unlike patrols, members fall back to the centre when no nearby spot is found.
            if (p == null) p = c;
            ZoneMob m = type.create(level);
            if (m == null) continue;
            m.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, r.nextFloat() * 360, 0);
            m.joinGroup(group, first, c);
            m.setPersistenceRequired();
            if (m instanceof StalkerNpc n) n.initLoadout();
            if (m instanceof Mutant mu) {
                // Passes the planned list size, so it stays the same even if some members fail to
                // be created or added.
                mu.setPackSize(members.size());
            }
            level.addFreshEntity(m);
            first = false;
        }
    }

    private static void add(List<EntityType<? extends ZoneMob>> list, EntityType<? extends ZoneMob> t, int n) {
        for (int i = 0; i < n; i++) list.add(t);
    }
}
