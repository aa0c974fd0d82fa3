// Stand-in for the game's class net.minecraft.world.level.block.ButtonBlock: only what the mod calls.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock(Properties properties) {
        super(properties);
    }
}
