// Stand-in for the game's class net.minecraft.world.entity.projectile.ThrowableProjectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    /** Set once the projectile no longer touches its owner; the owner cannot be hit before. */
    private boolean leftOwner;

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
     * Flight: the first thing in the way this tick - a block (traced with level.clip) or a living
     * entity whose box (grown by 0.3) the path crosses - goes to onHitBlock / onHitEntity; then the
     * projectile moves by its motion, which is damped (0.99, 0.8 in fluid) and pulled down by gravity.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 pos = position();
        Vec3 v = getDeltaMovement();
        AABB sweep = sweep(v);
        Entity owner = getOwner();
        if (!leftOwner) leftOwner = owner == null || !owner.getBoundingBox().intersects(sweep.inflate(1.0));
        if (v.lengthSqr() > 0.0) {
            BlockHitResult block = level().clip(new ClipContext(pos, pos.add(v), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 end = block.getType() != HitResult.Type.MISS ? block.getLocation() : pos.add(v);
            EntityHitResult entity = hitEntity(pos, end, sweep.inflate(1.0));
            if (entity != null) onHitEntity(entity);
            else if (block.getType() != HitResult.Type.MISS) onHitBlock(block);
        }
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        Vec3 p = position();
        setDeltaMovement(motion.scale(isInWater() ? 0.8 : 0.99).add(0.0, -getDefaultGravity(), 0.0));
        setPos(p.x + motion.x, p.y + motion.y, p.z + motion.z);
    }

    private AABB sweep(Vec3 v) {
        AABB b = getBoundingBox();
        return new AABB(b.minX + Math.min(0, v.x), b.minY + Math.min(0, v.y), b.minZ + Math.min(0, v.z),
                b.maxX + Math.max(0, v.x), b.maxY + Math.max(0, v.y), b.maxZ + Math.max(0, v.z));
    }

    private EntityHitResult hitEntity(Vec3 from, Vec3 to, AABB area) {
        Entity best = null;
        Vec3 bestAt = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, area, this::canHitEntity)) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isEmpty()) continue;
            double d = from.distanceToSqr(at.get());
            if (d < bestD) {
                bestD = d;
                best = e;
                bestAt = at.get();
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    private boolean canHitEntity(Entity e) {
        return e instanceof LivingEntity && e.isAlive() && !e.isSpectator() && (leftOwner || e != getOwner());
    }
}
