// Stand-in for the game's class net.minecraft.world.level.chunk.ChunkAccess: only what the mod calls.
package net.minecraft.world.level.chunk;

public class ChunkAccess {
}
