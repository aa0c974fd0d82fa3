/*
 * Implements a pack-hunting mutant whose `combat` runs a four-phase state machine. The dog
 * approaches until within 9 blocks and then circles at about 5 blocks. When its timer expires and
 * fewer than two nearby dogs are dashing, it dashes; after a bite it backs off, then circles
 * again. The state lives in `phase`, `phaseUntil`, `angle` and `dir`, and `dashing()` reads
 * packmates' `phase` so dogs take turns without any shared object. A target change or a reload
 * resets the cycle to APPROACH, and the remaining overrides supply the drop, attributes, sense
 * range and sounds.
 */
package ru.elvivel.entity.mutant;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;

/**
 * Blind dog: a pack hunter that approaches its target, circles it and lunges
 * in turns, with at most two dogs dashing at once, backing off after each bite.
 */
public class BlindDog extends Mutant {

    /**
     * `combat` switches on these values, and any other value is reset to APPROACH.
     */
    protected static final int APPROACH = 0, CIRCLE = 1, DASH = 2, BACK = 3;

    @Override
    protected ItemStack partDrop() {
        return new ItemStack(ElviVel.PART_DOG_TAIL.get());
    }

    @Override
    protected float partChance() {
        return 0.75F;
    }

    protected int phase = APPROACH;
    /**
     * A game-time deadline compared with `now()`: the earliest dash in CIRCLE, the dash timeout in
     * DASH and the retreat end in BACK.
     */
    protected long phaseUntil;
    /**
     * Bearing in radians from the target to the dog's circling point, advanced by `dir` (±1) each
     * tick.
     */
    protected float angle;
    protected int dir = 1;

    public BlindDog(EntityType<? extends BlindDog> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 30.0)
            .add(Attributes.MOVEMENT_SPEED, 0.21)
            .add(Attributes.ATTACK_DAMAGE, 3.0)
            .add(Attributes.FOLLOW_RANGE, 40.0)
            .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected double senseRange() {
        return 26;
    }

    @Override
    protected float fleeAt() {
        return 0.30F;
    }

    @Override
    protected double runSpeed() {
        return 1.3;
    }

    // --- close up no line of sight is needed; sneaking shortens the range ---
    @Override
    protected boolean notices(LivingEntity e, double range) {
        double d = distanceTo(e);
        // A sneaking player shrinks the range, e.g. from 26 to 15.6 blocks; inside 12 blocks the
        // dog notices even without line of sight.
        if (e instanceof Player p && p.isShiftKeyDown()) range *= 0.6;
        return d <= range && (d < 12 || hasLineOfSight(e));
    }

    @Override
    protected void alarm(LivingEntity t) {
        playSound(ElviVel.SND_DOG_BARK.get(), 1.4F, voicePitch());
    }

    protected float voicePitch() {
        return 0.95F + getRandom().nextFloat() * 0.15F; // slightly varied pitch
    }

    protected int dashing() {
        // Counts dogs from `mates(BlindDog.class, 24)` whose `phase` is DASH; CIRCLE permits a new
        // dash only while this count is below 2.
        return count(mates(BlindDog.class, 24), d -> d.phase == DASH);
    }

    @Override
    protected void combat(LivingEntity t) {
        long now = now();
        double d = horizontalDist(t);
        getLookControl().setLookAt(t, 30, 30);
        switch (phase) {
            case APPROACH -> {
                // `tickCount & 7` is zero every 8th tick, so the path is recomputed 2–3 times a
                // second instead of every tick; `& 3` below means every 4th tick.
                if ((tickCount & 7) == 0) getNavigation().moveTo(t, runSpeed());
                if (d < 9) startCircle(t, now);
            }
            case CIRCLE -> {
                // At 0.085 rad per tick, a full lap takes about 74 ticks.
                angle += dir * 0.085F;
                // The radius swings between 3.8 and 6.2 blocks; adding `getId()` puts each dog at
                // a different point of the swing.
                double r = 5.0 + Math.sin(now * 0.07 + getId()) * 1.2;
                if ((tickCount & 3) == 0) {
                    Vec3 p = new Vec3(t.getX() + Math.cos(angle) * r, t.getY(),
                        t.getZ() + Math.sin(angle) * r);
                    getNavigation().moveTo(p.x, p.y, p.z, runSpeed());
                }
                if (getRandom().nextInt(70) == 0) playSound(ElviVel.SND_DOG_GROWL.get(), 1.0F, voicePitch());
                // A target more than 15 blocks away sends the dog back to APPROACH, and the
                // `break` skips the dash check.
                if (d > 15) {
                    phase = APPROACH;
                    break;
                }
                // at most two packmates lunge at a time
                if (now >= phaseUntil && dashing() < 2) {
                    phase = DASH;
                    // A dash lasts at most 50 ticks before it falls back to circling.
                    phaseUntil = now + 50;
                    if (getRandom().nextBoolean())
                        playSound(ElviVel.SND_DOG_BARK.get(), 1.2F, voicePitch());
                }
            }
            case DASH -> {
                if ((tickCount & 3) == 0) getNavigation().moveTo(t, runSpeed() * 1.35);
                if (strike(t, 0.7)) {
                    // one bite, then back off
                    phase = BACK;
                    // The retreat lasts 14–29 ticks, aimed 6 blocks away from the target.
                    phaseUntil = now + 14 + getRandom().nextInt(16);
                    moveTo(awayFrom(t.position(), 6), runSpeed() * 1.2);
                } else if (now >= phaseUntil) {
                    // dash timed out: resume circling
                    startCircle(t, now);
                }
            }
            case BACK -> {
                if (now >= phaseUntil) startCircle(t, now);
            }
            default -> phase = APPROACH;
        }
    }

    protected void startCircle(LivingEntity t, long now) {
        phase = CIRCLE;
        // A dash is allowed 30–89 ticks after circling starts, and `angle` starts at the dog's
        // current bearing from the target, so the lap continues from where the dog stands.
        phaseUntil = now + 30 + getRandom().nextInt(60);
        angle = (float) Math.atan2(getZ() - t.getZ(), getX() - t.getX());
        dir = getRandom().nextBoolean() ? 1 : -1;
    }

    @Override
    public void setTarget(LivingEntity t) {
        // Resets only on a real target change, so setting the same target again leaves a dash or
        // retreat running.
        if (t != getTarget()) phase = APPROACH;
        super.setTarget(t);
    }

    @Override
    public void panic(int ticks) {
        super.panic(ticks);
        playSound(ElviVel.SND_DOG_WHINE.get(), 1.0F, voicePitch());
    }

    @Override
    protected void idle() {
        super.idle();
        // the pack leader rarely howls at night
        if (level().isNight() && leader && getRandom().nextInt(2400) == 0)
            playSound(ElviVel.SND_DOG_HOWL.get(), 3.0F, voicePitch());
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ElviVel.SND_DOG_GROWL.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource src) {
        return ElviVel.SND_DOG_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ElviVel.SND_DOG_DEATH.get();
    }

    @Override
    public int getAmbientSoundInterval() {
        // One ambient growl roughly every 240 ticks.
        return 240;
    }

    @Override
    public float getVoicePitch() {
        return voicePitch();
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        phase = APPROACH; // restart the attack cycle after loading
    }
}
