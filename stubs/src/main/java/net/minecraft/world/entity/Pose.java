// Stand-in for the game's class net.minecraft.world.entity.Pose: only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING, LONG_JUMPING, SITTING, ROARING, DIGGING
}
