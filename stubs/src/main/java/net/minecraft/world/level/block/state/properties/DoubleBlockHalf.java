// Stand-in for the game's class net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    ;
}
