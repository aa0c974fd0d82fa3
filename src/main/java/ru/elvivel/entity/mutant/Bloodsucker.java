/*
 * Drives a mob that cycles through three phases while it has a target: it stalks the target while
 * cloaked, uncloaks and fights once within 3 blocks, then retreats cloaked to the side before
 * stalking again. combat dispatches on phase and keeps phase, phaseUntil and damageTaken; hurt
 * adds to damageTaken during ATTACK. startGrab, holdGrab and releaseGrab share grabbed. The grab
 * is dropped when the target is lost or changed, when the mob flees, or when the attack takes too
 * much damage. setTarget puts the mob back into STALK whenever the target changes.
 */
package ru.elvivel.entity.mutant;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

public class Bloodsucker extends Mutant {
    @Override protected net.minecraft.world.item.ItemStack partDrop() {
        return new net.minecraft.world.item.ItemStack(ru.elvivel.ElviVel.PART_BS_TISSUE.get()); }
    @Override protected float partChance() { return 0.8F; }

    /**
     * Phase codes that combat switches on; any other value falls to the default branch, which
     * resets to STALK.
     */
    private static final int STALK = 0, ATTACK = 1, RETREAT = 2;
    private int phase = STALK;
    private long phaseUntil;
    /**
     * Damage taken in the current ATTACK phase only; it is zeroed when ATTACK starts, above 18 it
     * ends the attack and above 8 it breaks a grab.
     */
    private float damageTaken;
    /**
     * Retreat destination; null until the first retreat, then recomputed by sidestep.
     */
    private Vec3 retreatTo;
    private LivingEntity grabbed;
    /**
     * Deadline after which holdGrab lets go, in the units of now().
     */
    private long grabUntil;
    /**
     * Earliest now() for the next stalking breath sound.
     */
    private long nextBreath;

    public Bloodsucker(EntityType<? extends Bloodsucker> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    /**
     * Sense range is 30 at night and 20 otherwise.
     */
    @Override protected double senseRange() { return level().isNight() ? 30.0 : 20.0; }
    @Override protected float fleeAt() { return 0.22F; }
    @Override protected int fleeTicks() { return 400; }
    @Override protected boolean canRest() { return false; }
    @Override protected int attackCooldown() { return 13; }
    @Override protected void alarm(LivingEntity t) { playSound(ElviVel.SND_BS_BREATH.get(), 1.0F, 0.9F); }

    /** Cloak or uncloak, with a sound whenever the state changes. */
    private void cloak(boolean on) {
        // Comparing with the current state keeps the per-tick cloak calls in combat silent; the
        // sound plays only on an actual change.
        if (isInvisible() != on) {
            setInvisible(on);
            playSound(ZoneSounds.BS_INVISIBLE.get(), 1.0F, 1.0F);
        }
    }

    @Override protected void customServerAiStep() {
        super.customServerAiStep();
        // With no target, any grab is dropped and every 300th tick a coin flip decides whether to
        // cloak or uncloak.
        if (getTarget() == null) {
            releaseGrab();
            if (tickCount % 300 == 0) cloak(getRandom().nextBoolean());
        }
    }

    /**
     * Lets go and cloaks before the base flee logic runs.
     */
    @Override protected void flee(LivingEntity t) {
        releaseGrab();
        cloak(true);
        super.flee(t);
    }

    @Override
    protected void combat(LivingEntity t) {
        long now = now();
        double d = horizontalDist(t);
        // Breathing is silent during ATTACK; the next breath comes 60 to 139 later.
        if (now >= nextBreath && phase != ATTACK) {
            nextBreath = now + 60 + getRandom().nextInt(80);
            playSound(ElviVel.SND_BS_BREATH.get(), 0.7F, 0.9F + getRandom().nextFloat() * 0.2F);
        }

        switch (phase) {
            case STALK -> {
                cloak(true);
                // Re-paths every 8th tick, at 1.0 when farther than 10 blocks and at 1.45 when
                // closer, so the final rush is fast.
                if ((tickCount & 7) == 0) getNavigation().moveTo(t, d > 10 ? 1.0 : 1.45);
                // Entering ATTACK opens a window of 60 to 109, clears damageTaken, uncloaks and
                // roars.
                if (d < 3.0) {
                    phase = ATTACK;
                    phaseUntil = now + 60 + getRandom().nextInt(50);
                    damageTaken = 0;
                    cloak(false);
                    playSound(ElviVel.SND_BS_ROAR.get(), 1.8F, 0.95F + getRandom().nextFloat() * 0.1F);
                }
            }
            case ATTACK -> {
                cloak(false);
                face(t);
                // While holding prey the mob neither moves nor strikes.
                if (grabbed != null) {
                    holdGrab(now);
                } else {
                    if ((tickCount & 3) == 0) getNavigation().moveTo(t, 1.3);
                    // A successful strike heals 3; only a non-creative player can be grabbed, with
                    // a 28% chance per hit.
                    if (strike(t, 0.6)) {
                        heal(3.0F);
                        if (t instanceof Player p && !p.isCreative() && getRandom().nextFloat() < 0.28F) {
                            startGrab(p, now);
                        }
                    }
                }
                // A grab delays the retreat; otherwise the attack ends when the window runs out or
                // after more than 18 damage, for example three 7-damage hits totalling 21.
                if (grabbed == null && (now >= phaseUntil || damageTaken > 18.0F)) startRetreat(t, now);
            }
            case RETREAT -> {
                cloak(true);
                // && binds tighter than ||, so a new spot is picked when there is none, or on
                // every 16th tick once navigation has finished.
                if (retreatTo == null || (tickCount & 15) == 0 && getNavigation().isDone()) retreatTo = sidestep(t);
                if ((tickCount & 7) == 0 && retreatTo != null) moveTo(retreatTo, 1.5);
                // The retreat lasts until the phaseUntil set in startRetreat, 60 to 119 after it
                // began.
                if (now >= phaseUntil) { phase = STALK; }
            }
            default -> { phase = STALK; }
        }
    }

    /** A standable spot 13 blocks from the target, swung sideways off the line away from it. */
    private Vec3 sidestep(LivingEntity t) {
        // Horizontal vector from the target to the mob; if the two nearly coincide it falls back
        // to +X so that normalize has a direction.
        Vec3 to = new Vec3(getX() - t.getX(), 0, getZ() - t.getZ());
        if (to.lengthSqr() < 1.0E-3) to = new Vec3(1, 0, 0);
        // Rotates that direction by 0.9 to 1.5 radians (about 52 to 86 degrees) to a randomly
        // chosen side, so the mob circles off instead of backing straight away.
        Vec3 n = to.normalize().yRot((float) ((getRandom().nextBoolean() ? 1 : -1) * (0.9 + getRandom().nextDouble() * 0.6)));
        Vec3 p = standable(t.getX() + n.x * 13, getY(), t.getZ() + n.z * 13);
        // If no standable point is found 13 blocks out, it heads 12 blocks directly away from the
        // target.
        return p != null ? p : awayFrom(t.position(), 12);
    }

    private void startRetreat(LivingEntity t, long now) {
        phase = RETREAT;
        phaseUntil = now + 60 + getRandom().nextInt(60);
        retreatTo = sidestep(t);
        cloak(true);
    }

    /**
     * Pins a player for 36: slowness amplifier 6 for 40 ticks and darkness for 50, with particles
     * hidden but icons shown.
     */
    private void startGrab(Player p, long now) {
        grabbed = p;
        grabUntil = now + 36;
        getNavigation().stop();
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 6, false, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 50, 0, false, false, true));
        playSound(ElviVel.SND_BS_ROAR.get(), 1.4F, 1.2F);
    }

    private void holdGrab(long now) {
        LivingEntity g = grabbed;
        // The grab ends if the prey is gone or dead, is more than 3 blocks away, or its time is
        // up.
        if (g == null || !g.isAlive() || distanceTo(g) > 3.0 || now >= grabUntil) { releaseGrab(); return; }
        // Pin the prey in place and drain it, healing the bloodsucker.
        g.setDeltaMovement(Vec3.ZERO);
        // Marks the zeroed velocity as changed so that the pin is applied to the prey.
        g.hurtMarked = true;
        // Drains once every 12 of now(), which is about three times in a 36-long grab; clearing
        // invulnerableTime keeps the hurt cooldown from swallowing each 2.5.
        if (now % 12 == 0) {
            g.invulnerableTime = 0;
            g.hurt(damageSources().mobAttack(this), 2.5F);
            heal(2.5F);
            playSound(ElviVel.SND_BS_BREATH.get(), 1.2F, 0.7F);
        }
    }

    private void releaseGrab() { grabbed = null; }

    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource src, float amount) {
        boolean hit = super.hurt(src, amount);
        // Only accepted hits during ATTACK count; more than 8 in total frees the held prey.
        if (hit && phase == ATTACK) {
            damageTaken += amount;
            if (grabbed != null && damageTaken > 8.0F) releaseGrab();
        }
        return hit;
    }

    @Override
    public void setTarget(LivingEntity t) {
        // Re-setting the same target keeps the current phase; a new target or null restarts from
        // STALK without a grab.
        if (t != getTarget()) { phase = STALK; releaseGrab(); }
        super.setTarget(t);
    }

    @Override protected SoundEvent getAmbientSound() { return ElviVel.SND_BS_BREATH.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ElviVel.SND_BS_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ElviVel.SND_BS_DEATH.get(); }
    @Override public int getAmbientSoundInterval() { return 320; }
}
