/*
 * Tests the A-Life director's abstract squads and the ambient spawner on flat ground around FX,
 * FZ, with a creative player. Each test builds its own server, with the mob-spawning rule as its
 * switch. Time advances with tickPast, which stops just after a given phase of a period, so that
 * round has run. Crowds of 24 NPCs are placed near the player where squads or patrols must stay
 * away. face and offLook set and measure where the player looks, which decides what counts as in
 * sight.
 */
package ru.elvivel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.anomaly.Structures;
import ru.elvivel.entity.mutant.Mutant;

/** Far from the spawn's ring of faction bases, on untouched flat ground. */
class ALifeTest {
    /**
     * The .5 puts positions at the centre of block 4000, 4000.
     */
    private static final double FX = 4000.5, FZ = 4000.5;

    /**
     * Seed 5; spawner sets doMobSpawning, which the spawner tests turn on and the director tests
     * leave off.
     */
    private static IntegratedServer game(boolean spawner) {
        IntegratedServer game = new IntegratedServer(5L);
        game.overworld().getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(spawner);
        // In creative mode nothing hunts the player.
        game.player.getAbilities().instabuild = true;
        game.player.setPos(FX, 64, FZ);
        // Yaw 0 faces +Z, so anything at a smaller Z is behind the player.
        game.player.setYRot(0);
        return game;
    }

    /** Ticks until the game time leaves {@code phase} modulo {@code period}, so that round has run. */
    private static void tickPast(IntegratedServer game, int phase, int period) {
        // Ticks at least once, then stops when time % period is phase + 1; phase 37 of 140 stops
        // at a time such as 178, one tick after 177. phase + 1 equal to period would never match
        // and never end.
        do game.tick(); while (game.overworld().getGameTime() % period != phase + 1);
    }

    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> cls) {
        // Covers a 6000-block square around FX, FZ and the full height -64..320, and keeps live
        // entities only.
        return level.getEntitiesOfClass(cls, new AABB(FX - 3000, -64, FZ - 3000, FX + 3000, 320, FZ + 3000), Entity::isAlive);
    }

    /**
     * equals is called on squad, so an NPC with a null groupId is skipped rather than throwing.
     */
    private static List<StalkerNpc> members(ServerLevel level, UUID squad) {
        return all(level, StalkerNpc.class).stream().filter(n -> squad.equals(n.groupId())).toList();
    }

    /** Mobs that are neither a materialised A-Life squad nor a base's residents. */
    private static List<ZoneMob> spawnersOwn(ServerLevel level) {
        // A null from ALifeDirector.squad means the mob's group is not a director squad.
        return all(level, ZoneMob.class).stream()
                .filter(m -> ALifeDirector.squad(level, m.groupId()) == null && !(m instanceof StalkerNpc n && n.isResident()))
                .toList();
    }

    private static void face(ServerPlayer p, double x, double z, boolean away) {
        // Minecraft's look direction is (-sin yaw, cos yaw), so atan2(-dx, dz) gives the yaw
        // toward the target; a target due +X gives atan2(-1, 0), -90 degrees. away adds 180 to
        // look the opposite way.
        p.setYRot((float) Math.toDegrees(Math.atan2(-(x - p.getX()), z - p.getZ())) + (away ? 180 : 0));
    }

    private static double offLook(ServerPlayer p, double x, double z) {
        double dx = x - p.getX(), dz = z - p.getZ(), yaw = Math.toRadians(p.getYRot());
        // Angle between the look direction and the flat direction to x, z: 0 straight ahead, 180
        // straight behind. A target at the player's own x, z divides 0 by 0 and gives NaN.
        return Math.toDegrees(Math.acos((-Math.sin(yaw) * dx + Math.cos(yaw) * dz) / Math.hypot(dx, dz)));
    }

    @Test
    void aSquadTravelsTowardASiteAndMaterialisesOnlyOutOfSightOnFreeGround() {
        IntegratedServer game = game(false);
        ServerLevel level = game.overworld();
        ServerPlayer player = game.player;
        // A crowd of 24 NPCs at the player keeps the new squad abstract even if it lands within 160 blocks.
        List<StalkerNpc> crowd = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            StalkerNpc n = ModEntities.NPC.get(Faction.LONER).get().create(level);
            n.moveTo(FX + i % 5, 64, FZ + 3 + i / 5, 0, 0);
            level.addFreshEntity(n);
            crowd.add(n);
        }
        // Up to 500 ticks for the director to create its first squad within 1000 blocks.
        for (int i = 0; i < 500 && ALifeDirector.squadsNear(level, FX, FZ, 1000).isEmpty(); i++) game.tick();
        List<ALifeDirector.SquadView> made = ALifeDirector.squadsNear(level, FX, FZ, 1000);
        assertEquals(1, made.size());
        ALifeDirector.SquadView s = made.get(0);
        double d = Math.hypot(s.x() - FX, s.z() - FZ);
        // The squad must be 150..570 blocks out, with 1..5 members, none of them a real entity
        // yet.
        assertTrue(d >= 150 && d <= 570, "made " + d + " blocks away");
        assertTrue(s.members() >= 1 && s.members() <= 5);
        assertTrue(members(level, s.id()).isEmpty());
        // The crowd is removed so it no longer holds the squad abstract.
        crowd.forEach(Entity::discard);

        // In the ring but in sight, no one appears. At 155 blocks the chunks loaded around the player stay clear of
        // the squad's ground, so nothing is generated on it.
        player.setPos(s.x() + (FX - s.x()) / d * 155, 64, s.z() + (FZ - s.z()) / d * 155);
        face(player, s.x(), s.z(), false);
        tickPast(game, 523, 1000);
        assertTrue(members(level, s.id()).isEmpty());

        // The strategic step moves it toward a site.
        tickPast(game, 623, 1000);
        ALifeDirector.SquadView moved = ALifeDirector.squad(level, s.id());
        double dx = moved.x() - s.x(), dz = moved.z() - s.z(), step = Math.hypot(dx, dz);
        // The step length must be 24 plus 2 per member, 30 blocks for 3 members.
        assertEquals(24 + 2 * s.members(), step, 1.0E-6);
        boolean towardSite = false;
        // Sites are looked up on a 192-block grid within 640 blocks of the squad. A site counts if
        // the move is parallel to the line toward it (the cross product over both lengths is near
        // 0) and points toward it (the dot product is positive).
        for (int x = (int) s.x() - 640; x <= (int) s.x() + 640; x += 192)
            for (int z = (int) s.z() - 640; z <= (int) s.z() + 640; z += 192) {
                Structures.Site site = Structures.siteOf(level.getSeed(), x, z);
                if (site == null) continue;
                double tx = site.x() - s.x(), tz = site.z() - s.z();
                if (Math.abs(tx * dz - tz * dx) / (Math.hypot(tx, tz) * step) < 1.0E-9 && tx * dx + tz * dz > 0) towardSite = true;
            }
        assertTrue(towardSite);
        assertEquals("travelling", moved.state());

        // Out of sight, but anomalies on every spot it could stand on.
        double back = Math.hypot(player.getX() - moved.x(), player.getZ() - moved.z());
        // Keeps the player on its side of the squad, but 130 blocks away and facing away, so only
        // the ground can stop the squad.
        player.setPos(moved.x() + (player.getX() - moved.x()) / back * 130, 64, moved.z() + (player.getZ() - moved.z()) / back * 130);
        face(player, moved.x(), moved.z(), true);
        // Fills a 9×9 square at y 64 around the squad's floored position with KISSEL, the same
        // square members must later stand in.
        int ax = (int) Math.floor(moved.x()), az = (int) Math.floor(moved.z());
        for (int x = ax - 4; x <= ax + 4; x++)
            for (int z = az - 4; z <= az + 4; z++)
                level.setBlock(new BlockPos(x, 64, z), ElviVel.block(AnomalyType.KISSEL).defaultBlockState(), 3);
        tickPast(game, 723, 1000);
        assertTrue(members(level, s.id()).isEmpty());

        // Once the anomalies are cleared to air, the next round must put the members there.
        for (int x = ax - 4; x <= ax + 4; x++)
            for (int z = az - 4; z <= az + 4; z++)
                level.setBlock(new BlockPos(x, 64, z), Blocks.AIR.defaultBlockState(), 3);
        tickPast(game, 823, 1000);
        List<StalkerNpc> npcs = members(level, s.id());
        // The expected count is capped at 6, which for 1..5 members is the member count itself.
        assertEquals(Math.min(s.members(), 6), npcs.size());
        assertEquals(1, npcs.stream().filter(StalkerNpc::isLeader).count());
        for (StalkerNpc n : npcs) {
            assertEquals(s.faction(), n.faction());
            assertTrue(n.isPersistenceRequired());
            // Each member stands within 4 blocks of the square's centre on both axes, at y 64.
            assertTrue(Math.abs(n.getX() - (ax + 0.5)) <= 4 && Math.abs(n.getZ() - (az + 0.5)) <= 4);
            assertEquals(64.0, n.getY());
        }

        // Far away they stay: the squad is not made again, nor are its members removed.
        player.setPos(moved.x() + 2000, 64, moved.z());
        tickPast(game, 923, 1000);
        assertEquals(npcs, members(level, s.id()));
    }

    @Test
    void aSquadWipedOutJustBeforeTheWorldWasSavedIsNotMadeAgain() {
        IntegratedServer game = game(false);
        ServerLevel level = game.overworld();
        // Saved with its last member dead, before a strategic step dropped it; 120 blocks behind the player.
        UUID id = UUID.randomUUID();
        CompoundTag squad = new CompoundTag();
        squad.putUUID("Id", id);
        squad.putString("Faction", Faction.BANDIT.id);
        squad.putDouble("X", FX);
        squad.putDouble("Z", FZ - 120);
        squad.putInt("Members", 0);
        squad.putString("State", "travelling");
        ListTag squads = new ListTag();
        squads.add(squad);
        CompoundTag data = new CompoundTag();
        data.put("Squads", squads);
        // The tag is put straight into the level's data storage under the key elvivel_alife_v1.
        level.getDataStorage().stored.put("elvivel_alife_v1", data);

        // After the round at phase 23 of 100, no member of the zero-member squad may exist.
        tickPast(game, 23, 100);
        assertTrue(members(level, id).isEmpty());
    }

    @Test
    void theSpawnerPutsGroupsOutOfSightBetween46And92BlocksAway() {
        IntegratedServer game = game(true);
        ServerLevel level = game.overworld();
        ServerPlayer player = game.player;
        // Up to 10 spawner rounds, stopping early once two spawner-made mobs exist.
        for (int round = 0; round < 10 && spawnersOwn(level).size() < 2; round++) tickPast(game, 37, 140);
        List<ZoneMob> spawned = spawnersOwn(level);
        assertFalse(spawned.isEmpty());
        for (ZoneMob m : spawned) {
            double d = Math.hypot(m.getX() - player.getX(), m.getZ() - player.getZ());
            // The spot is 46..92 blocks out and members stand within 3 blocks of it on each axis.
            assertTrue(d >= 46 - 6 && d <= 92 + 6, "at " + d);
            // The slack of 6 on the distance and on the 55-degree sight angle allows for members
            // standing off the spot.
            assertTrue(offLook(player, m.getX(), m.getZ()) > 55 - 6, "in sight");
            // Each spawned mob's group must have exactly one leader.
            assertEquals(1, spawned.stream().filter(o -> o.groupId().equals(m.groupId()) && o.isLeader()).count());
            assertTrue(m.isPersistenceRequired());
        }
    }

    @Test
    void theSpawnerAddsNoPatrolOverTenNpcsAndNothingOverEighteenMutants() {
        IntegratedServer game = game(true);
        ServerLevel level = game.overworld();
        // Counted as the spawner counts: within 160 blocks across and 96 up or down of the player.
        AABB around = game.player.getBoundingBox().inflate(160, 96, 160);
        // 24 NPCs also keep the director's squads from materialising here.
        for (int i = 0; i < 24; i++) {
            StalkerNpc n = ModEntities.NPC.get(Faction.LONER).get().create(level);
            n.moveTo(FX + 3 + i % 5, 64, FZ + i / 5, 0, 0);
            level.addFreshEntity(n);
        }
        // Snapshot taken after the 24 NPCs are added; five rounds must leave the list equal, so no
        // patrol was added.
        List<StalkerNpc> npcs = level.getEntitiesOfClass(StalkerNpc.class, around);
        for (int round = 0; round < 5; round++) tickPast(game, 37, 140);
        assertEquals(npcs, level.getEntitiesOfClass(StalkerNpc.class, around));

        // Clears nearby mutants and adds 18 flesh 150..154 blocks west, inside the counting box;
        // containsAll then allows mutants to leave but not to be added.
        level.getEntitiesOfClass(Mutant.class, around).forEach(Entity::discard);
        for (int i = 0; i < 18; i++) {
            Mutant m = (Mutant) ModEntities.FLESH.get().create(level);
            m.moveTo(FX - 150 - i % 5, 64, FZ + i / 5, 0, 0);
            level.addFreshEntity(m);
        }
        List<Mutant> before = level.getEntitiesOfClass(Mutant.class, around);
        for (int round = 0; round < 4; round++) tickPast(game, 37, 140);
        assertTrue(before.containsAll(level.getEntitiesOfClass(Mutant.class, around)));
        assertEquals(npcs, level.getEntitiesOfClass(StalkerNpc.class, around));
    }
}
