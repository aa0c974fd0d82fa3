// Stand-in for the game's enum net.minecraft.world.level.block.state.properties.DoubleBlockHalf: half of a two-block plant.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
