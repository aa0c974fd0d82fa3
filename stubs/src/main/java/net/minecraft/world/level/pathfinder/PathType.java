// Stand-in for the game's enum net.minecraft.world.level.pathfinder.PathType: only what the mod calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WATER,
    DANGER_FIRE,
    DAMAGE_FIRE,
    DANGER_OTHER,
    DAMAGE_OTHER
}
