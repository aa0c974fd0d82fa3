// Stand-in for the game's class net.minecraft.world.level.block.state.properties.DirectionProperty: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty extends Property<net.minecraft.core.Direction> {
}
