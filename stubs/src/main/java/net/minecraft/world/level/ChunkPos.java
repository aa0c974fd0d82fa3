// Stand-in for the game's class net.minecraft.world.level.ChunkPos: only what the mod calls.
package net.minecraft.world.level;

public class ChunkPos {
}
