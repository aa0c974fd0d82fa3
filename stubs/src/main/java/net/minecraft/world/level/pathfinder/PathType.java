// Stand-in for the game's class net.minecraft.world.level.pathfinder.PathType: only what the mod calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    ;
}
