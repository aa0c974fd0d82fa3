// Stand-in for the game's class net.minecraft.world.entity.projectile.ThrowableProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        moveTo(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    protected double getDefaultGravity() {
        return 0.03;
    }

    /**
     * Flight: a block in the way this tick (traced with level.clip) goes to onHitBlock; then the
     * projectile moves by its motion, which is damped (0.99, 0.8 in fluid) and pulled down by gravity.
     * Entities are not hit.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 pos = position();
        Vec3 v = getDeltaMovement();
        if (v.lengthSqr() > 0.0) {
            BlockHitResult hit = level().clip(new ClipContext(pos, pos.add(v), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.getType() != HitResult.Type.MISS) onHitBlock(hit);
        }
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        Vec3 p = position();
        setDeltaMovement(motion.scale(isInWater() ? 0.8 : 0.99).add(0.0, -getDefaultGravity(), 0.0));
        setPos(p.x + motion.x, p.y + motion.y, p.z + motion.z);
    }
}
