// Stand-in for the game's class net.minecraft.world.entity.HumanoidArm: only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
