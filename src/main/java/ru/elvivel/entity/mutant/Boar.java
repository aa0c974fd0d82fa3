/*
 * Runs a charging mob through approach, aim, charge and recover phases while it has a target.
 * combat dispatches on phase. Up close the mob gores and backs off; at up to 18 blocks, with line
 * of sight, it stops to aim and then rushes in a fixed direction aimed ahead of the target. The
 * rush stops after overshooting, stalling, timing out or covering 24 blocks. phase and phaseUntil
 * carry the state between ticks, and setTarget resets to APPROACH whenever the target changes.
 */
package ru.elvivel.entity.mutant;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

public class Boar extends Mutant {
    @Override protected net.minecraft.world.item.ItemStack partDrop() {
        return new net.minecraft.world.item.ItemStack(ru.elvivel.ElviVel.PART_BOAR.get()); }
    @Override protected float partChance() { return 0.9F; }

    /**
     * Phase codes for combat's switch; any other value resets to APPROACH.
     */
    private static final int APPROACH = 0, AIM = 1, CHARGE = 2, RECOVER = 3;
    private int phase = APPROACH;
    private long phaseUntil;
    /**
     * chargeDir is a horizontal unit vector fixed when aiming ends; chargeStart caps how far one
     * charge may travel.
     */
    private Vec3 chargeDir = Vec3.ZERO, chargeStart = Vec3.ZERO;
    /**
     * Set on the first tick a charge connects; later ticks of the same charge skip the hit scan.
     */
    private boolean gored;

    public Boar(EntityType<? extends Boar> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ATTACK_KNOCKBACK, 1.5)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override protected double senseRange() { return 20.0; }
    @Override protected float fleeAt() { return 0.15F; }
    @Override protected void alarm(LivingEntity t) { playSound(ZoneSounds.BOAR_CHARGE.get(), 1.6F, 0.8F); }

    @Override
    protected void combat(LivingEntity t) {
        long now = now();
        double d = horizontalDist(t);

        switch (phase) {
            case APPROACH -> {
                getLookControl().setLookAt(t, 30.0F, 30.0F);
                if (d < 3.0) {                 // too close to charge: brief goring swings
                    // A landed hit goes to RECOVER for 18 and runs 7 blocks away from the target;
                    // a miss re-paths every 8th tick.
                    if (strike(t, 0.8)) {
                        phase = RECOVER;
                        phaseUntil = now + 18;
                        moveTo(awayFrom(t.position(), 7), runSpeed());
                    } else if ((tickCount & 7) == 0) getNavigation().moveTo(t, runSpeed());
                    break;
                }
                if (d < 18.0 && hasLineOfSight(t)) {     // target in sight: wind up the charge
                    phase = AIM;
                    phaseUntil = now + 10 + getRandom().nextInt(10);
                    getNavigation().stop();
                    playSound(ZoneSounds.BOAR_CHARGE.get(), 1.4F, 0.9F);
                } else if ((tickCount & 7) == 0) getNavigation().moveTo(t, runSpeed());
            }
            case AIM -> {
                face(t);
                if (now >= phaseUntil) {
                    // Leads the target by six times its current velocity, e.g. a target moving 0.2
                    // per tick along X is aimed 1.2 blocks ahead.
                    Vec3 tp = t.position().add(t.getDeltaMovement().scale(6.0));
                    chargeDir = new Vec3(tp.x - getX(), 0, tp.z - getZ()).normalize();
                    chargeStart = position();
                    gored = false;
                    phase = CHARGE;
                    // The charge may last up to 40 of now().
                    phaseUntil = now + 40;
                }
            }
            case CHARGE -> {
                // Steers directly at a point 5 blocks ahead every tick at speed 2.6, bypassing
                // navigation so the run stays straight.
                Vec3 w = position().add(chargeDir.scale(5.0));
                getMoveControl().setWantedPosition(w.x, getY(), w.z, 2.6);
                if (!gored) {
                    // The loop does not stop at the first victim: every enemy in reach on the
                    // first connecting tick is hit before gored blocks later ticks.
                    for (LivingEntity e : around(LivingEntity.class, 2.5)) {
                        if (!isEnemy(e) || !inReach(e, 0.9)) continue;
                        gored = true;
                        swing(InteractionHand.MAIN_HAND);
                        doHurtTarget(e);
                        // The bite just set the victim's hurt cooldown; the charge's 3 lands on top.
                        e.invulnerableTime = 0;
                        e.hurt(damageSources().mobAttack(this), 3.0F);
                        // Knockback against the negated direction throws the victim along the
                        // charge, with 0.35 extra upward push.
                        e.knockback(1.6, -chargeDir.x, -chargeDir.z);
                        e.setDeltaMovement(e.getDeltaMovement().add(0, 0.35, 0));
                        e.hurtMarked = true;
                    }
                }
                Vec3 toT = new Vec3(t.getX() - getX(), 0, t.getZ() - getZ());
                // Passed means the target lies more than 3 blocks behind along the charge line,
                // e.g. a dot product of -4.
                boolean passed = toT.dot(chargeDir) < -3.0;
                // Stalling is checked only after the first 8 of the 40 so that the run-up is not
                // mistaken for being stuck; horizontal speed squared below 0.004 is under about
                // 0.063 per tick.
                boolean stuck = now > phaseUntil - 32 && getDeltaMovement().horizontalDistanceSqr() < 0.004;
                if (passed || stuck || now >= phaseUntil || position().distanceTo(chargeStart) > 24.0) {
                    phase = RECOVER;
                    // Recovery lasts 16 to 29 before approaching again.
                    phaseUntil = now + 16 + getRandom().nextInt(14);
                    getNavigation().stop();
                }
            }
            case RECOVER -> {
                getLookControl().setLookAt(t, 20.0F, 20.0F);
                if (now >= phaseUntil) phase = APPROACH;
            }
            default -> { phase = APPROACH; }
        }
    }

    @Override
    public void setTarget(LivingEntity t) {
        // Any target change aborts a charge in progress and starts over from APPROACH.
        if (t != getTarget()) phase = APPROACH;
        super.setTarget(t);
    }

    @Override protected SoundEvent getAmbientSound() { return ElviVel.SND_BOAR_IDLE.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ElviVel.SND_BOAR_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ZoneSounds.BOAR_DEATH.get(); }
    /**
     * Voice pitch is 0.75 to 0.85.
     */
    @Override public float getVoicePitch() { return 0.75F + getRandom().nextFloat() * 0.1F; }
}
