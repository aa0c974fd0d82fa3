// Stand-in for the game's class net.minecraft.world.entity.projectile.Projectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    /**
     * Keeps a direct reference; the game stores the owner's UUID and looks the entity up again
     * from it.
     */
    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** Launches along (x, y, z) at the given speed with a gaussian spread, facing the flight direction. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        Vec3 v = new Vec3(dir.x + random.nextGaussian() * 0.0075 * inaccuracy,
                dir.y + random.nextGaussian() * 0.0075 * inaccuracy,
                dir.z + random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(v);
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        setYRot((float) (Math.atan2(v.x, v.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(v.y, h) * (180.0 / Math.PI)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Launches in the shooter's look direction (degrees), adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        double r = Math.PI / 180.0;
        double fx = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double fy = -Math.sin((xRot + zOffset) * r);
        double fz = Math.cos(yRot * r) * Math.cos(xRot * r);
        shoot(fx, fy, fz, velocity, inaccuracy);
        Vec3 sv = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(sv.x, shooter.onGround() ? 0.0 : sv.y, sv.z));
    }

    /**
     * Empty in this stub; the game's version lets the struck block react through its
     * onProjectileHit.
     */
    protected void onHitBlock(BlockHitResult hit) {
    }

    protected void onHitEntity(EntityHitResult hit) {
    }
}
