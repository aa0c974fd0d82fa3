/*
 * Runs a psionic mob. Every 20 ticks it drains psi from nearby players, scaled by distance. In
 * combat it strikes targets closer than 2.6 blocks. Otherwise, when it sees a target within 32
 * blocks and its cooldown has passed, it stands still for 40 in the ROARING pose and then releases
 * psiStrike. Between discharges it keeps the target 9 to 20 blocks away. charging, chargeEnd and
 * psiReady carry the discharge state, and stopCharge clears it both when a discharge fires and
 * when the target is lost.
 */
package ru.elvivel.entity.mutant;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.radiation.Survival;

public class Controller extends Mutant {
    @Override protected net.minecraft.world.item.ItemStack partDrop() {
        return new net.minecraft.world.item.ItemStack(ru.elvivel.ElviVel.PART_CONTROLLER_BRAIN.get()); }
    @Override protected float partChance() { return 0.5F; }

    /**
     * chargeEnd is when the current wind-up fires; psiReady, starting at 0, is the earliest now()
     * for the next one.
     */
    private long chargeEnd;
    private boolean charging;
    private long psiReady;

    public Controller(EntityType<? extends Controller> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 90.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override protected double senseRange() { return 32.0; }
    @Override protected float fleeAt() { return 0.2F; }
    @Override protected boolean canRest() { return false; }
    @Override protected double wanderRadius() { return 8.0; }
    @Override protected void alarm(LivingEntity t) { playSound(ElviVel.SND_CTRL_IDLE.get(), 2.0F, 0.9F); }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Continuous psi-aura: a low drain on anyone standing near the Controller.
        if (tickCount % 20 == 0) {
            for (Player p : around(Player.class, 14.0)) {
                // Creative and spectator players are exempt from the aura.
                if (p.isCreative() || p.isSpectator()) continue;
                // The drain shrinks with distance, e.g. 2.5 × (1 − 8/16) = 1.25 at 8 blocks and
                // about 0.31 at 14.
                Survival.psiDamage(p, 2.5F * (float) (1.0 - distanceTo(p) / 16.0));
            }
        }
        // Losing the target cancels a wind-up and restores the pose.
        if (getTarget() == null && charging) stopCharge();
    }

    @Override
    protected void combat(LivingEntity t) {
        long now = now();
        face(t);
        double d = horizontalDist(t);
        boolean sees = hasLineOfSight(t);

        if (charging) {
            // Hold still while charging the psi-discharge, with haze around the target's head.
            getNavigation().stop();
            // Particles are sent every 4th tick, and only on the server, two at a time at the
            // target's eye height.
            if ((tickCount & 3) == 0 && level() instanceof ServerLevel sl) {
                sl.sendParticles(ElviVel.P_PSIHAZE.get(),
                        t.getX(), t.getEyeY(), t.getZ(), 2, 0.6, 0.5, 0.6, 0.01);
            }
            if (now >= chargeEnd) {
                stopCharge();
                // The discharge lands only if the target is still seen and within 36 blocks, but
                // the 100 to 179 cooldown starts either way.
                if (sees && d < 36.0) psiStrike(t);
                psiReady = now + 100 + getRandom().nextInt(80);
            }
            return;
        }

        // Melee range is checked before the wind-up, so a target this close never triggers a
        // discharge; while charging, the return above skips melee.
        if (d < 2.6) { strike(t, 0.7); return; }
        if (sees && d < 32.0 && now >= psiReady) {
            charging = true;
            chargeEnd = now + 40;
            setPose(Pose.ROARING);
            getNavigation().stop();
            playSound(ElviVel.SND_CTRL_CHARGE.get(), 2.5F, 0.9F);
            return;
        }

        // Every 16th tick it backs 7 blocks off when closer than 9, closes in when farther than 20
        // or out of sight, and otherwise holds position.
        if ((tickCount & 15) == 0) {
            if (d < 9.0) moveTo(awayFrom(t.position(), 7), 1.0);
            else if (d > 20.0 || !sees) getNavigation().moveTo(t, 0.9);
            else getNavigation().stop();
        }
    }

    private void stopCharge() {
        charging = false;
        // The pose is reset only if it is still ROARING, so any other pose is left alone.
        if (getPose() == Pose.ROARING) setPose(Pose.STANDING);
    }

    private void psiStrike(LivingEntity t) {
        playSound(ElviVel.SND_CTRL_HURT.get(), 2.5F, 0.6F);
        // Players take 38 psi, 5 magic damage with the hurt cooldown cleared, nausea for 140,
        // darkness for 50 and slowness amplifier 2 for 60.
        if (t instanceof Player p) {
            Survival.psiDamage(p, 38.0F);
            p.invulnerableTime = 0;
            p.hurt(damageSources().indirectMagic(this, this), 5.0F);
            p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 140, 0, false, false, true));
            p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 50, 0, false, false, true));
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2, false, false, true));
        } else {
            // Non-players take 12 damage, and StalkerNpc targets are also stunned for 90.
            t.invulnerableTime = 0;
            t.hurt(damageSources().indirectMagic(this, this), 12.0F);
            if (t instanceof StalkerNpc n) n.stun(90);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return ElviVel.SND_CTRL_IDLE.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ElviVel.SND_CTRL_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ElviVel.SND_CTRL_DEATH.get(); }
    @Override public int getAmbientSoundInterval() { return 280; }
}
