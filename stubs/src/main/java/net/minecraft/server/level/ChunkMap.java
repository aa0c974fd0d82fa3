// Stand-in for the game's class net.minecraft.server.level.ChunkMap: only what the mod calls (there are no remote clients to resend to).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkMap {
    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
    }
}
