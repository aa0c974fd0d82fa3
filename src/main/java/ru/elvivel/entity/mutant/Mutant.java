/*
 * Runs the shared server-side brain for mutant mobs. Each tick it drops a target that fails
 * validTarget at 2.5 times senseRange, rescans for enemies on a staggered schedule, then fights or
 * flees a held target, walks toward a remembered noise, or idles. Subclasses plug in through
 * senseRange and combat plus the overridable tuning methods. hurt feeds damage back in by engaging
 * the attacker and deciding whether to panic. Pack behaviour rests on the inherited mates lookups:
 * engage hands the target to idle mates, followers track the leader found by leaderEntity, and
 * moraleCheck compares nearby survivors with the saved packSize.
 */
package ru.elvivel.entity.mutant;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.entity.Faction;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.entity.ZoneMob;

/**
 * Shared brain for the zone fauna: perception, three intents
 * (fight / investigate a noise / idle near home), a simple pack-based
 * morale check and pack following.
 *
 *   FIGHT           - an enemy is inside sense range: engage it and call
 *                     nearby mates without a target onto it; flee instead
 *                     while panicking.
 *   INVESTIGATE     - a recent noise was heard but nothing is seen: walk to
 *                     the source.
 *   IDLE            - nothing to fight/chase: followers stay with the pack
 *                     leader, leaders wander around home and sometimes rest.
 *
 * Subclasses supply their numbers (ranges, speeds, panic threshold) and their
 * per-tick {@link #combat} routine; everything else is common.
 */
public abstract class Mutant extends ZoneMob {

    /**
     * These are absolute times compared against now(), not countdowns, so 0 always reads as
     * expired. panic sets fleeUntil, strike sets attackReady and engage sets lastAlarm; restUntil
     * is cleared whenever a target or an accepted noise appears.
     */
    protected long fleeUntil;
    protected long nextWander;
    protected long restUntil;
    protected long lastAlarm;
    protected long attackReady;
    /**
     * Starting pack size, stored under SzPack; moraleCheck ignores packs below 3, so the default
     * of 1 never triggers a rout.
     */
    protected int packSize = 1;

    /**
     * Cached leader lookup: leaderEntity rescans for the leader at most once per 60 time units,
     * and leaderCheck holds when the next rescan is due.
     */
    private UUID leaderId;
    private long leaderCheck;

    protected Mutant(EntityType<? extends Mutant> type, Level level) {
        super(type, level);
    }

    @Override
    public void die(DamageSource cause) {
        super.die(cause);
        // The part roll runs only on the server and only for a non-empty stack; the default 0.8
        // chance passes when nextFloat is below 0.8, four times in five.
        if (level().isClientSide) return;
        ItemStack drop = partDrop();
        if (!drop.isEmpty() && getRandom().nextFloat() < partChance()) {
            spawnAtLocation(drop);
        }
    }

    protected ItemStack partDrop() { return ItemStack.EMPTY; }

    protected float partChance() { return 0.8f; }

    // --- knobs subclasses tune -----------------------------------------------

    protected abstract double senseRange();

    /**
     * Called on every server tick that a target is held and no flee is active, so an
     * implementation must pace its own attacks, for example through strike's cooldown.
     */
    protected abstract void combat(LivingEntity target);

    protected double walkSpeed()   { return 0.6; }

    protected double runSpeed()    { return 1.25; }

    /**
     * Health fraction below which a hit may start a panic in hurt: with 20 max health and 0.25,
     * ending a hit under 5 health gives a 75% chance to flee.
     */
    protected float fleeAt()       { return 0.25f; }

    protected int fleeTicks()      { return 140; }

    protected double wanderRadius(){ return 16; }

    protected boolean canRest()    { return true; }

    protected void alarm(LivingEntity seen) { }

    protected int attackCooldown() { return 18; }

    public void setPackSize(int n) { this.packSize = n; }

    @Override
    public boolean isEnemy(LivingEntity other) {
        // Players count only outside creative and spectator mode. A StalkerNpc counts for every
        // mutant except a Controller, which spares those of faction ZOMBIED. Any other entity,
        // other mutants included, is never an enemy.
        if (other instanceof Player p) {
            return !p.isCreative() && !p.isSpectator();
        }
        if (other instanceof StalkerNpc n) {
            return !(this instanceof Controller) || n.faction() != Faction.ZOMBIED;
        }
        return false;
    }

    // --- the brain ------------------------------------------------------------

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        long now = now();

        LivingEntity target = getTarget();
        // A held target survives until it fails validTarget at 2.5 times senseRange (55 blocks for
        // a sense range of 22), so a chase outlasts the first sighting range.
        if (target != null && !validTarget(target, senseRange() * 2.5)) {
            setTarget(null);
            target = null;
        }

        // Staggered perception so a pack doesn't scan all at once.
        if ((tickCount + getId()) % 10 == 0) {
            // Every 10th tick, offset by entity id, a mutant without a target scans its full sense
            // range; one that has a target rechecks only every 40th tick, which is also a multiple
            // of 10 and so nests in this branch.
            if (target == null) {
                LivingEntity seen = findEnemy(senseRange());
                if (seen != null) {
                    engage(seen, true);
                    target = seen;
                }
            } else if ((tickCount + getId()) % 40 == 0) {
                // It switches only to an enemy within 10 blocks whose squared distance is under
                // 0.4 of the current one's, about 63% of the straight distance: a target 10 blocks
                // off gives way only to one nearer than about 6.3.
                LivingEntity closer = findEnemy(Math.min(senseRange(), 10));
                if (closer != null && closer != target
                        && distanceToSqr(closer) < distanceToSqr(target) * 0.4) {
                    setTarget(closer);
                    target = closer;
                }
            }
        }

        if (target != null) {
            setAggressive(true);
            if (getPose() == Pose.SITTING) setPose(Pose.STANDING);
            restUntil = 0;
            // While now is before fleeUntil the target is kept but run from, so the panic ends
            // straight back in combat rather than idling.
            if (now < fleeUntil) flee(target); else combat(target);
        } else {
            setAggressive(false);
            // A noise is followed only until noiseUntil. moveTo is re-issued every 16 ticks at 1.4
            // times walk speed, and the noise is forgotten once within 3 blocks of it.
            if (noisePos != null && now < noiseUntil) {
                if (getPose() == Pose.SITTING) setPose(Pose.STANDING);
                if ((tickCount & 15) == 0) moveTo(noisePos, walkSpeed() * 1.4);
                if (position().distanceTo(noisePos) < 3) noisePos = null;
            } else {
                idle();
            }
            // Slow regeneration while left alone.
            if (tickCount % 60 == 0 && getHealth() < getMaxHealth()) heal(1);
        }
    }

    /* ----- behaviours ------------------------------------------------------ */

    protected void engage(LivingEntity who, boolean shout) {
        setTarget(who);
        long now = now();
        // The alarm fires at most once per 100 time units, and only when the caller asks for a
        // shout; hurt passes false.
        if (shout && now - lastAlarm > 100) {
            lastAlarm = now;
            // Rate-limited alarm call, voiced by the subclass.
            alarm(who);
        }
        // Mates within 32 that already have a target keep it, so a pack splits across attackers
        // rather than all retargeting.
        for (Mutant m : mates(Mutant.class, 32)) {
            if (m.getTarget() == null) m.setTarget(who);
        }
    }

    protected void flee(LivingEntity from) {
        // It re-plans every 16 ticks or whenever the path ends, toward a point 14 blocks away from
        // the threat at 1.1 times run speed.
        if ((tickCount & 15) == 0 || getNavigation().isDone()) {
            moveTo(awayFrom(from.position(), 14), runSpeed() * 1.1);
        }
    }

    protected void panic(int ticks) {
        fleeUntil = now() + ticks;
        // Stopping navigation drops the attack path at once, and flee's isDone test then plans an
        // escape on the next tick.
        getNavigation().stop();
    }

    protected void idle() {
        long now = now();
        if (now < restUntil) {
            setPoseIf(Pose.SITTING);
            getNavigation().stop();
            return;
        }
        if (getPose() == Pose.SITTING) setPose(Pose.STANDING);

        // A follower with no leader found promotes itself, and from the next idle tick it wanders
        // as a leader.
        if (!leader) {
            // Travelling pack: stay with the leader instead of wandering alone.
            Mutant lead = leaderEntity();
            if (lead == null) {
                leader = true;    // lead on alone
                return;
            }
            // Beyond 9 blocks it catches up at 1.3 times walk speed every 16 ticks. Within 9 it
            // drifts to a point 2 to 6 blocks around the leader every 80 to 239 time units, and
            // copies the leader's rest end if the leader sits.
            double d = distanceTo(lead);
            if (d > 9 && (tickCount & 15) == 0) {
                moveTo(lead.position(), walkSpeed() * 1.3);
            } else if (d <= 9 && now >= nextWander) {
                Vec3 p = randomAround(lead.position(), 2, 6);
                if (p != null) moveTo(p, walkSpeed());
                nextWander = now + 80 + getRandom().nextInt(160);
                if (lead.getPose() == Pose.SITTING && canRest()) restUntil = lead.restUntil;
            }
            return;
        }
        if (now >= nextWander) {
            Vec3 anchor = Vec3.atBottomCenterOf(homeOrHere());
            // A leader more than 2.5 wander radii from home (40 blocks at the default 16) wanders
            // around where it stands rather than being pulled back.
            if (position().distanceTo(anchor) > wanderRadius() * 2.5) anchor = position();
            Vec3 pick = randomAround(anchor, 4, wanderRadius());
            if (pick != null) moveTo(pick, walkSpeed());
            // The next wander comes 160 to 479 time units later, and 22% of wanders also start a
            // rest of 200 to 599.
            nextWander = now + 160 + getRandom().nextInt(320);
            if (canRest() && getRandom().nextFloat() < 0.22f) {
                restUntil = now + 200 + getRandom().nextInt(400);
            }
        }
    }

    /** The (cached) travelling-pack leader nearby, or null if none is found. */
    protected Mutant leaderEntity() {
        long now = now();
        // A rescan takes the first leader among mates within 48, not necessarily the nearest.
        // Between rescans the cached UUID is resolved on every call and rejected when missing,
        // dead or 48 or more blocks away.
        if (now >= leaderCheck) {
            leaderCheck = now + 60;
            leaderId = null;
            for (Mutant m : mates(Mutant.class, 48)) {
                if (m.leader) { leaderId = m.getUUID(); break; }
            }
        }
        if (leaderId == null) return null;
        if (level() instanceof ServerLevel sl
                && sl.getEntity(leaderId) instanceof Mutant m && m.isAlive()
                && distanceToSqr(m) < 48 * 48) {
            return m;
        }
        return null;
    }

    /* ----- melee ----------------------------------------------------------- */

    /** Strike once if in reach and off cooldown. Returns true on an actual hit. */
    protected boolean strike(LivingEntity target, double range) {
        if (now() < attackReady || !inReach(target, range)) return false;
        // The cooldown starts on any swing in reach, even if doHurtTarget returns false, so a
        // failed hit still costs attackCooldown ticks.
        attackReady = now() + attackCooldown();
        swing(InteractionHand.MAIN_HAND);
        return doHurtTarget(target);
    }

    /* ----- morale ---------------------------------------------------------- */

    @Override
    public boolean hurt(DamageSource cause, float amount) {
        // Mutants shrug off ambient zone hazards (fire, explosions, lightning
        // bolts, magic, wither) - an anomaly shouldn't one-shot them.
        if (isAnomaly(cause)) amount *= 0.15f;
        // Anomaly damage is scaled to 15% before super.hurt: a 20-point explosion lands as 3.
        boolean hit = super.hurt(cause, amount);
        // Reactions follow only a hit that landed on the server from a living enemy other than
        // itself; a mutant already fighting switches to the attacker 40% of the time.
        if (hit && !level().isClientSide && isAlive()
                && cause.getEntity() instanceof LivingEntity attacker
                && attacker != this && isEnemy(attacker)) {
            if (getTarget() == null || getRandom().nextFloat() < 0.4f) {
                engage(attacker, false);
            }
            // Below the fleeAt threshold a hit panics it 75% of the time; otherwise, that missed
            // 25% included, the pack morale check runs.
            if (getHealth() < getMaxHealth() * fleeAt() && getRandom().nextFloat() < 0.75f) {
                panic(fleeTicks());
            } else {
                moraleCheck();
            }
        }
        return hit;
    }

    private static boolean isAnomaly(DamageSource cause) {
        return cause.is(DamageTypeTags.IS_FIRE)
                || cause.is(DamageTypeTags.IS_EXPLOSION)
                || cause.is(DamageTypes.LIGHTNING_BOLT)
                || cause.is(DamageTypes.IN_FIRE)
                || cause.is(DamageTypes.MAGIC)
                || cause.is(DamageTypes.WITHER);
    }

    /** When a pack loses a lot of members, the survivors lose their nerve. */
    protected void moraleCheck() {
        if (packSize < 3) return;
        // Counts itself plus mates within 40, so scattered survivors count as lost. With packSize
        // 6, three or fewer alive is a rout half the time: each nearby mate panics for 200 to 299
        // ticks and this one for 220.
        int alive = 1 + mates(Mutant.class, 40).size();
        if (alive * 2 <= packSize
                && getRandom().nextFloat() < 0.5f) {
            for (Mutant m : mates(Mutant.class, 40)) {
                m.panic(200 + m.getRandom().nextInt(100));
            }
            panic(220);
        }
    }

    @Override
    public void onNoise(LivingEntity source, Vec3 at) {
        // Noises are ignored while fighting. One is accepted within twice senseRange, since 4
        // times the squared range bounds the squared distance, and it wakes a resting mutant by
        // clearing restUntil.
        if (getTarget() != null) return;
        if (distanceToSqr(at) < senseRange() * senseRange() * 4) {
            noisePos = at;
            noiseUntil = now() + 200;
            restUntil = 0;
        }
    }

    @Override
    protected boolean shouldDespawnInPeaceful() { return true; }

    /* ----- persistence ----------------------------------------------------- */

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SzPack", packSize);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing SzPack key reads as 0, which the clamp raises to 1.
        packSize = Math.max(1, tag.getInt("SzPack"));
    }

    /* ----- tiny helper ----------------------------------------------------- */

    protected static <T extends Mutant> int count(List<T> pool, Predicate<T> test) {
        int n = 0;
        for (T m : pool) if (test.test(m)) n++;
        return n;
    }
}
