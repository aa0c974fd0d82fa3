/*
 * Gives the snork its own combat routine on top of the shared mutant brain. It pounces from 3.5 to
 * 13 blocks when grounded, within 3 blocks of the target's height, off cooldown and in sight;
 * otherwise it strikes in reach or weaves toward the target. A pounce sets LONG_JUMPING, allows
 * one bite with knockback while airborne and ends on landing. It never rests, senses enemies at 22
 * blocks and drops a leg part on death.
 */
package ru.elvivel.entity.mutant;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

/**
 * The snork: pounces on its target from mid range and weaves from side to
 * side while closing in on foot.
 */
public class Snork extends Mutant {

    /**
     * leapStart and leapReady are absolute times; leapHit limits each pounce to one bite.
     */
    private boolean leaping;
    private boolean leapHit;
    private long leapStart;
    private long leapReady;

    @Override
    protected ItemStack partDrop() { return new ItemStack(ElviVel.PART_SNORK_LEG.get()); }

    @Override
    protected float partChance() { return 0.8f; }

    public Snork(EntityType<? extends Snork> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 60).add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 5).add(Attributes.FOLLOW_RANGE, 40)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override protected double senseRange() { return 22; }
    @Override protected float fleeAt()      { return 0.12f; }
    @Override protected boolean canRest()   { return false; }

    @Override
    protected void alarm(LivingEntity seen) {
        playSound(ElviVel.SND_SNORK_ATTACK.get(), 1.5f, 1.0f);
    }

    @Override
    protected void combat(LivingEntity target) {
        long now = now();

        if (leaping) {
            if (!leapHit && inReach(target, 0.9)) {
                leapHit = true;
                swing(InteractionHand.MAIN_HAND);
                doHurtTarget(target);
                // The knockback arguments point from the target toward the snork, which the
                // library reads as the direction of the blow, so the target is pushed away from
                // the snork.
                target.knockback(0.8, getX() - target.getX(), getZ() - target.getZ());
            }
            // The minimum of more than 4 ticks keeps the takeoff tick, when the snork is still
            // grounded, from ending the pounce.
            if (onGround() && now - leapStart > 4) {
                leaping = false;
                setPose(Pose.STANDING);
            }
            return;
        }

        getLookControl().setLookAt(target, 30, 30);
        double d = horizontalDist(target);
        if (d > 3.5 && d < 13 && onGround() && now >= leapReady
                && Math.abs(target.getY() - getY()) < 3 && hasLineOfSight(target)) {
            Vec3 dir = new Vec3(target.getX() - getX(), 0, target.getZ() - getZ()).normalize();
            // Power grows with distance and caps at 1.3 from 11.7 blocks: 9 blocks gives 1.0 and
            // 4.5 gives 0.5.
            double power = Math.min(1.3, d / 9.0);
            getNavigation().stop();
            face(target);
            setDeltaMovement(dir.x * power, 0.52, dir.z * power);
            hasImpulse = true;
            setPose(Pose.LONG_JUMPING);
            leaping = true;
            leapHit = false;
            leapStart = now;
            // The next pounce becomes possible 45 to 89 ticks later.
            leapReady = now + 45 + getRandom().nextInt(45);
            playSound(ElviVel.SND_SNORK_ATTACK.get(), 1.4f, 0.95f + getRandom().nextFloat() * 0.1f);
            return;
        }

        // Melee is tried only when no pounce fired, and a landed strike skips re-pathing for this
        // tick.
        if (strike(target, 0.7)) return;
        // Weaving approach toward the target.
        if ((tickCount & 3) == 0) {
            // Every 4th tick it paths to a point beside the target, offset along the perpendicular
            // by a sine of time and entity id so mates weave out of step. The offset is at most
            // 3.5 blocks (0.35 per block of distance) and is zero within 4 blocks for a straight
            // final approach.
            Vec3 toward = new Vec3(target.getX() - getX(), 0, target.getZ() - getZ());
            Vec3 side = new Vec3(-toward.z, 0, toward.x).normalize();
            double weave = d > 4 ? Math.sin(now * 0.18 + getId()) * Math.min(3.5, d * 0.35) : 0;
            getNavigation().moveTo(target.getX() + side.x * weave, target.getY(),
                    target.getZ() + side.z * weave, runSpeed());
        }
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Clearing the target mid-pounce, as Mutant does for an out-of-range target, resets the
        // leap and pose here, since combat no longer runs to finish it.
        super.setTarget(target);
        if (target == null && leaping) {
            leaping = false;
            setPose(Pose.STANDING);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return ElviVel.SND_SNORK_IDLE.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return ZoneSounds.SNORK_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ElviVel.SND_SNORK_DEATH.get(); }

    @Override
    public int getAmbientSoundInterval() { return 200; }
}
