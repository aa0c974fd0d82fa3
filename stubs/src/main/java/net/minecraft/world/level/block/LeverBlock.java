// Stand-in for the game's class net.minecraft.world.level.block.LeverBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    public LeverBlock(Properties properties) {
        super(properties);
    }
}
