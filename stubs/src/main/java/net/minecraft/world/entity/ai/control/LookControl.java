// Stand-in for the game's class net.minecraft.world.entity.ai.control.LookControl: only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Keeps the point the mob was told to look at. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Uses fixed limits of 10 and 40; the game takes them from the mob's head rotation speed and
     * maximum head pitch.
     */
    public void setLookAt(double x, double y, double z) {
        setLookAt(x, y, z, 10.0f, 40.0f);
    }

    public void setLookAt(Entity e, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(e.getX(), e.getEyeY(), e.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    /**
     * Nothing counts the cooldown down in this stub, so this stays true once any look is set; the
     * game turns it false after two ticks without one.
     */
    public boolean isLookingAtTarget() {
        return lookAtCooldown > 0;
    }

    public double getWantedX() {
        return wantedX;
    }

    public double getWantedY() {
        return wantedY;
    }

    public double getWantedZ() {
        return wantedZ;
    }
}
