// Stand-in for the game's class net.minecraft.world.level.chunk.ChunkGenerator: only what the mod calls (the terrain is the stand-in's flat default).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
