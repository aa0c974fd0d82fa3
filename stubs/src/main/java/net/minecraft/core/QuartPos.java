// Stand-in for the game's class net.minecraft.core.QuartPos: 4-block biome cell coordinates.
package net.minecraft.core;

public class QuartPos {
    public static int toBlock(int quart) {
        return quart << 2;
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }
}
