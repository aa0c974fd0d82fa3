/*
 * Extends BlindDog's combat with a leap. From 3 to 7.5 blocks, on the ground, off cooldown, with
 * line of sight and not in the inherited BACK phase, the pseudodog launches at its target. It
 * allows one bite while airborne, and on landing it sets phase to BACK for 15 ticks and retreats 5
 * blocks. Outside a leap it falls through to BlindDog's combat, and on death it rolls a tail drop.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

/**
 * The pseudodog: a heavier blind dog that lunges at its target from mid
 * range and hops back after each leap.
 */
public class Pseudodog extends BlindDog {

    /**
     * leapReady is an absolute time. leaping marks a leap in flight and leapHit whether its one
     * bite has landed.
     */
    private long leapReady;
    private boolean leaping;
    private boolean leapHit;

    @Override
    protected ItemStack partDrop() { return new ItemStack(ElviVel.PART_PSEUDODOG_TAIL.get()); }

    @Override
    protected float partChance() { return 0.8f; }

    public Pseudodog(EntityType<? extends Pseudodog> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70).add(Attributes.MOVEMENT_SPEED, 0.21)
                .add(Attributes.ATTACK_DAMAGE, 6).add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 40).add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override protected float fleeAt()     { return 0.15f; }
    @Override protected float voicePitch() { return 0.68f + getRandom().nextFloat() * 0.10f; }
    @Override protected int attackCooldown() { return 22; }

    @Override
    protected void combat(LivingEntity target) {
        long now = now();
        if (leaping) {
            if (!leapHit && inReach(target, 0.9)) {
                leapHit = true;
                swing(InteractionHand.MAIN_HAND);
                doHurtTarget(target);
            }
            // leapReady was set 70 to 119 ahead of takeoff, so the leap can end only more than 20
            // to 69 ticks after takeoff; this keeps the takeoff tick, still on the ground, from
            // ending it at once.
            if (onGround() && now > leapReady - 50) {
                leaping = false;
                // While phase is BACK, the leap branch below cannot fire.
                phase = BACK; phaseUntil = now + 15;     // backhop after the lunge
                moveTo(awayFrom(target.position(), 5), runSpeed());
            }
            return;
        }

        double d = horizontalDist(target);
        if (d > 3 && d < 7.5 && onGround() && now >= leapReady && phase != BACK
                && hasLineOfSight(target)) {
            Vec3 dir = new Vec3(target.getX() - getX(), 0, target.getZ() - getZ()).normalize();
            // Horizontal push grows with distance: at 5 blocks, 5 / 8.5 gives about 0.59, with
            // 0.45 upward.
            double power = Math.min(0.95, d / 8.5);
            getNavigation().stop();
            face(target);
            setDeltaMovement(dir.x * power, 0.45, dir.z * power);
            // Flags the new velocity so the launch takes effect and is synced this tick.
            hasImpulse = true;
            leaping = true;
            leapHit = false;
            leapReady = now + 70 + getRandom().nextInt(50);
            playSound(ZoneSounds.PDOG_BARK.get(), 1.6f, voicePitch());
            return;
        }
        super.combat(target);
    }

    @Override protected SoundEvent getAmbientSound() { return ZoneSounds.PDOG_GROWL.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return ZoneSounds.PDOG_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ZoneSounds.PDOG_DEATH.get(); }
}
