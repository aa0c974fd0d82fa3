// Stand-in for the game's class net.minecraft.world.entity.WalkAnimationState: only what the mod calls.
package net.minecraft.world.entity;

/** Limb swing state; stays at rest in this host (no movement physics). */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position(float partialTick) {
        return position - speed * (1.0f - partialTick);
    }
}
