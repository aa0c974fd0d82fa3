// Stand-in for the game's class net.minecraft.world.level.chunk.ChunkAccess: a 16x16 column; keeps its biome cells (blocks live in the Level).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Level level;
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private boolean unsaved;

    public ChunkAccess(ChunkPos pos, Level level) {
        this.pos = pos;
        this.level = level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    // biome of the cell at absolute quart coordinates: the stored one, else the level's biome source
    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz) {
        Holder<Biome> b = biomes.get(BlockPos.asLong(qx, qy, qz));
        // Unfilled cells fall back to the level's biome source here, while the game's chunk clamps
        // y to its build range and reads its sections.
        return b != null ? b : level.biomeSource.apply(new BlockPos(QuartPos.toBlock(qx), QuartPos.toBlock(qy), QuartPos.toBlock(qz)));
    }

    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        int qx0 = QuartPos.fromBlock(pos.getMinBlockX()), qz0 = QuartPos.fromBlock(pos.getMinBlockZ());
        int qy0 = QuartPos.fromBlock(level.getMinBuildHeight()), qy1 = QuartPos.fromBlock(level.getMaxBuildHeight());
        for (int qx = qx0; qx < qx0 + 4; qx++)
            for (int qz = qz0; qz < qz0 + 4; qz++)
                for (int qy = qy0; qy < qy1; qy++)
                    biomes.put(BlockPos.asLong(qx, qy, qz), resolver.getNoiseBiome(qx, qy, qz, sampler));
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }
}
