/*
 * Checks each mutant kind on a simulated server: its spawn attributes, the share of an anomaly's
 * damage it takes, its part drops, and the attack pattern of every kind against a player standing
 * at the origin. The parameterised test runs once per entry of kinds. The attack tests place the
 * mutant on the player's z axis with facingPlayer and advance time with tickUntil or nextHit. They
 * then compare the health the player lost against the mutant's attack value and check motion,
 * navigation targets and poses. Mob spawning is switched off in join, so the only mobs in the
 * world are the ones a test spawns.
 */
package ru.elvivel.entity.mutant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.radiation.Survival;

class MutantsTest {
    private IntegratedServer game;
    private ServerLevel level;
    private ServerPlayer player;

    /**
     * Expected values for one mutant kind; toString returns only the name, so each parameterised
     * run is labelled with it.
     */
    record Kind(String name, Supplier<EntityType<? extends Mutant>> type, double health, double attack,
                Supplier<Item> part) {
        @Override
        public String toString() {
            return name;
        }
    }

    static Stream<Kind> kinds() {
        return Stream.of(
                new Kind("blind dog", ModEntities.BLIND_DOG::get, 30, 3, ElviVel.PART_DOG_TAIL::get),
                new Kind("pseudodog", ModEntities.PSEUDODOG::get, 70, 6, ElviVel.PART_PSEUDODOG_TAIL::get),
                new Kind("flesh", ModEntities.FLESH::get, 28, 4, ElviVel.PART_FLESH::get),
                new Kind("boar", ModEntities.BOAR::get, 50, 7, ElviVel.PART_BOAR::get),
                new Kind("snork", ModEntities.SNORK::get, 60, 5, ElviVel.PART_SNORK_LEG::get),
                new Kind("bloodsucker", ModEntities.BLOODSUCKER::get, 70, 6, ElviVel.PART_BS_TISSUE::get),
                new Kind("controller", ModEntities.CONTROLLER::get, 90, 7, ElviVel.PART_CONTROLLER_BRAIN::get));
    }

    @BeforeEach
    void join() {
        game = new IntegratedServer(9L);
        level = game.overworld();
        player = game.player;
        // Without natural spawning, only the mutants spawned here can take part in a test or drop
        // items.
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false);
    }

    private <T extends Mutant> T spawn(EntityType<T> type, double x, double z) {
        T m = type.create(level);
        m.moveTo(x, 64, z);
        level.addFreshEntity(m);
        return m;
    }

    /** South of the player (who stands at 0.5, 0.5), the mutant looking north at him. */
    private <T extends Mutant> T facingPlayer(EntityType<T> type, double distance) {
        // The mutant stands at z = 0.5 - distance on the player's x, e.g. distance 5 puts it at z
        // -4.5, five blocks from him.
        return spawn(type, 0.5, 0.5 - distance);
    }

    private void tickUntil(Supplier<Boolean> done, int max) {
        for (int i = 0; i < max && !done.get(); i++) game.tick();
        // Checked once more after the loop, so the failure message gives the tick cap that ran
        // out.
        assertTrue(done.get(), "not within " + max + " ticks");
    }

    /** Ticks until the player's health drops; returns the drop. */
    private float nextHit(int max) {
        // Health is sampled before each single tick, so the value returned is the damage taken on
        // the first tick that hurt him, not a total; 0 means no hit within max ticks.
        for (int i = 0; i < max; i++) {
            float before = player.getHealth();
            game.tick();
            if (player.getHealth() < before) return before - player.getHealth();
        }
        return 0;
    }

    @ParameterizedTest
    @MethodSource("kinds")
    void spawnsWithItsAttributesTakesAFractionOfAnAnomalysHitAndDropsItsPart(Kind kind) {
        player.getAbilities().instabuild = true;
        // It stands in the centre of block (20, 64, 20), where the electra is placed below.
        Mutant m = spawn(kind.type().get(), 20.5, 20.5);
        assertEquals(kind.health(), m.getMaxHealth());
        assertEquals(kind.health(), m.getHealth());
        assertEquals(kind.attack(), m.getAttributeValue(Attributes.ATTACK_DAMAGE));

        // An electra discharges 8 on whatever stands in it; a mutant takes 15% of it.
        level.setBlock(new BlockPos(20, 64, 20), ElviVel.block(AnomalyType.ELECTRA).defaultBlockState(), 3);
        tickUntil(() -> m.getHealth() < m.getMaxHealth(), 40);
        // E.g. the blind dog: 30 - 8 * 0.15 = 28.8.
        assertEquals(kind.health() - 8 * 0.15f, m.getHealth(), 1e-4);

        // A part drops at its chance (50 to 90%); twenty kills, and more until one lies there, leave only parts.
        AABB field = new AABB(-70, 60, -25, -15, 70, -15);
        // && binds tighter than ||: the first 20 kills always happen, and after that killing goes
        // on, up to 400 in all, only while no item lies in the field.
        for (int i = 0; i < 20 || i < 400 && level.getEntitiesOfClass(ItemEntity.class, field, e -> true).isEmpty(); i++) {
            // The victims cycle through 20 spots 2 blocks apart: i = 0 stands at x -20.5, i = 19
            // at x -58.5, and i = 20 starts again at -20.5.
            Mutant victim = spawn(kind.type().get(), -20.5 - i % 20 * 2, -20.5);
            victim.hurt(level.damageSources().playerAttack(player), 1000f);
            assertTrue(victim.isDeadOrDying());
        }
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, field, e -> true);
        assertFalse(drops.isEmpty());
        // Every item lying in the field must be this kind's part.
        for (ItemEntity e : drops) assertTrue(e.getItem().is(kind.part().get()), e.getItem().toString());
    }

    @Test
    void aBlindDogCirclesThePlayerBeforeItDashesInToBite() {
        BlindDog dog = facingPlayer(ModEntities.BLIND_DOG.get(), 1.2);
        tickUntil(() -> dog.getTarget() == player, 10);
        long spotted = level.getGameTime();
        // Four ticks are enough for at least one re-path round the ring.
        for (int i = 0; i < 4; i++) game.tick(); // it re-paths round the ring every 4 ticks
        Vec3 ring = dog.getNavigation().targetPosition();
        // Only the horizontal distance from the player to the ring target is measured; a radius
        // between 3.7 and 6.3 is accepted.
        double r = Math.hypot(ring.x - player.getX(), ring.z - player.getZ());
        assertTrue(r > 3.7 && r < 6.3, "circles at " + r);

        // The blind dog's attack value of 3 is the first hit within 120 ticks.
        assertEquals(3f, nextHit(120));
        // At least 30 ticks must separate spotting from the bite, which is the time spent
        // circling.
        assertTrue(level.getGameTime() - spotted >= 30, "bit before circling");
    }

    @Test
    void aPseudodogLeapsAtThePlayerFromMidRangeAndBitesWhereItLands() {
        Pseudodog dog = facingPlayer(ModEntities.PSEUDODOG.get(), 5);
        tickUntil(() -> dog.getTarget() == player, 10);
        Vec3 leap = dog.getDeltaMovement();
        // The leap is checked on the very tick the target is set: 0.45 up, and a forward speed
        // equal to the 5-block distance divided by 8.5, about 0.588.
        assertEquals(0.45, leap.y, 1e-9);
        assertEquals(5 / 8.5, leap.z, 1e-6);
        // The stand-in has no motion: the leap is set down next to the player.
        dog.moveTo(0.5, 64, -0.9);
        // The pseudodog's attack value of 6, dealt on the next tick.
        assertEquals(6f, nextHit(1));
    }

    @Test
    void aFleshHitsThePlayerAndBacksOff() {
        Flesh flesh = facingPlayer(ModEntities.FLESH.get(), 1.4);
        // Spawned 1.4 blocks away, the flesh lands its attack value of 4 within 12 ticks.
        assertEquals(4f, nextHit(12));
        // A positive z push moves the player away from the flesh, which stands at negative z.
        assertTrue(player.getDeltaMovement().z > 0, "knocked back");
        Vec3 away = flesh.getNavigation().targetPosition();
        // Its new path leads further from the player than it is now and ends more than 3 blocks
        // from him.
        assertTrue(away.z < flesh.getZ() && away.distanceTo(player.position()) > 3, "backs off to " + away);
    }

    @Test
    void aBoarWindsUpAndChargesGoringThePlayerInItsPath() {
        Boar boar = facingPlayer(ModEntities.BOAR.get(), 8);
        tickUntil(() -> boar.getTarget() == player, 10);
        long spotted = level.getGameTime();
        // Time passes between spotting and the first wanted move, which is the wind-up.
        tickUntil(() -> boar.getMoveControl().hasWanted(), 30);
        assertTrue(level.getGameTime() - spotted > 10, "no wind-up");
        assertEquals(2.6, boar.getMoveControl().getSpeedModifier());
        // The charge aims 5 blocks straight ahead along +z, towards the player.
        assertEquals(boar.getZ() + 5, boar.getMoveControl().getWantedZ(), 1e-6);

        // The player stands 1.5 blocks in the charge's path.
        player.moveTo(boar.getX(), 64, boar.getZ() + 1.5);
        // The attack's 7 and the charge's 3 on top.
        assertEquals(10f, nextHit(1));
        // Goring throws hard: more than one block per tick forward and over 0.35 up.
        assertTrue(player.getDeltaMovement().z > 1 && player.getDeltaMovement().y > 0.35, player.getDeltaMovement().toString());
    }

    @Test
    void aSnorkPouncesAndStrikesWhenItLandsOnThePlayer() {
        Snork snork = facingPlayer(ModEntities.SNORK.get(), 6);
        // The LONG_JUMPING pose marks the pounce.
        tickUntil(() -> snork.getPose() == Pose.LONG_JUMPING, 10);
        assertEquals(0.52, snork.getDeltaMovement().y, 1e-9);
        // 0.52 up, and the 6-block distance over 9 forward, about 0.667.
        assertEquals(6 / 9.0, snork.getDeltaMovement().z, 1e-6);
        // Put down 1.2 blocks from the player, in reach of his strike.
        snork.moveTo(0.5, 64, -0.7);
        assertEquals(5f, nextHit(1));
        assertTrue(player.getDeltaMovement().z > 0, "knocked back");
    }

    @Test
    void aBloodsuckerStalksInvisibleThenShowsItselfAndFeedsOnItsBite() {
        Bloodsucker bs = facingPlayer(ModEntities.BLOODSUCKER.get(), 8);
        // Starting below its maximum of 70 lets the healing from its bite show.
        bs.setHealth(40);
        tickUntil(() -> bs.getTarget() == player, 10);
        assertTrue(bs.isInvisible());
        // Within 8 ticks it must be pathing straight at the player.
        tickUntil(() -> bs.getNavigation().targetEntity() == player, 8);

        bs.moveTo(0.5, 64, -0.7);
        // One tick in reach is enough for it to become visible.
        game.tick();
        assertFalse(bs.isInvisible());
        assertEquals(6f, nextHit(1));
        // 40 rises to 43: the bite of 6 heals it by 3.
        assertEquals(43f, bs.getHealth());
    }

    @Test
    void aControllerDrainsPsiAroundItAndChargesAPsiStrike() {
        Controller c = facingPlayer(ModEntities.CONTROLLER.get(), 10);
        // The ROARING pose marks the psi strike being charged.
        tickUntil(() -> c.getPose() == Pose.ROARING, 10);
        float psi = Survival.psi(player), health = player.getHealth();
        // The pose must hold through 39 more ticks, during which the aura drains psi but causes no
        // confusion yet.
        for (int i = 0; i < 39; i++) {
            game.tick();
            assertEquals(Pose.ROARING, c.getPose());
        }
        assertTrue(Survival.psi(player) < psi, "no aura");
        assertFalse(player.hasEffect(MobEffects.CONFUSION));

        psi = Survival.psi(player);
        game.tick();
        // The next tick, the 40th, releases the strike and the controller stands again.
        assertEquals(Pose.STANDING, c.getPose());
        assertEquals(38f, psi - Survival.psi(player), 1f); // plus the aura's pulse if it falls on this tick
        // The strike also takes exactly 5 health and brings confusion.
        assertEquals(health - 5f, player.getHealth(), 1e-4);
        assertTrue(player.hasEffect(MobEffects.CONFUSION));
    }
}
