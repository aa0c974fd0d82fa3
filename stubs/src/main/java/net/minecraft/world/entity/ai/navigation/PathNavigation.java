// Stand-in for the game's class net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** No pathfinding: keeps the last target (a point or an entity) and its speed until stopped. */
public class PathNavigation {
    protected final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        targetPos = null;
        targetEntity = entity;
        speedModifier = speed;
        return true;
    }

    public void stop() {
        targetPos = null;
        targetEntity = null;
    }

    /** Done when there is no target or the mob already stands within a block of it. */
    public boolean isDone() {
        Vec3 t = targetPosition();
        return t == null || mob.distanceToSqr(t) < 1.0;
    }

    /** Where the mob was sent (the followed entity's current position), or null. Host-readable. */
    public Vec3 targetPosition() {
        return targetEntity != null ? targetEntity.position() : targetPos;
    }

    public Entity targetEntity() {
        return targetEntity;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }
}
