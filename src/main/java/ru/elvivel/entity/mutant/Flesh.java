/*
 * Drives a hit-and-run mob: it chases the target and, after each landed strike, runs 4 blocks away
 * and pauses. The pause lasts 12 to 25 of now() before it chases again. backing and backUntil hold
 * that pause between calls to combat.
 */
package ru.elvivel.entity.mutant;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

public class Flesh extends Mutant {
    @Override protected net.minecraft.world.item.ItemStack partDrop() {
        return new net.minecraft.world.item.ItemStack(ru.elvivel.ElviVel.PART_FLESH.get()); }
    @Override protected float partChance() { return 0.85F; }

    /**
     * While backing is set, combat only keeps looking at the target until backUntil passes.
     */
    private boolean backing;
    private long backUntil;

    public Flesh(EntityType<? extends Flesh> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.8)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override protected double senseRange() { return 14.0; }
    @Override protected float fleeAt() { return 0.45F; }
    @Override protected int fleeTicks() { return 200; }
    @Override protected double wanderRadius() { return 10.0; }
    @Override protected void alarm(LivingEntity t) { playSound(ZoneSounds.FLESH_ATTACK.get(), 1.3F, 0.8F); }

    @Override
    protected void combat(LivingEntity t) {
        long now = now();
        getLookControl().setLookAt(t, 30.0F, 30.0F);

        if (backing) {
            if (now >= backUntil) backing = false;
            return;
        }

        // Re-paths toward the target every 8th tick at run speed.
        if ((tickCount & 7) == 0) getNavigation().moveTo(t, runSpeed());
        // A landed strike starts the pause and sends the mob 4 blocks directly away from the
        // target; a miss keeps it pressing in.
        if (strike(t, 0.6)) {
            backing = true;
            backUntil = now + 12 + getRandom().nextInt(14);
            moveTo(awayFrom(t.position(), 4.0), runSpeed());
        }
    }

    @Override protected SoundEvent getAmbientSound() { return ElviVel.SND_FLESH_IDLE.get(); }
    @Override protected SoundEvent getHurtSound(DamageSource src) { return ZoneSounds.FLESH_HURT.get(); }
    @Override protected SoundEvent getDeathSound() { return ElviVel.SND_FLESH_DEATH.get(); }
}
