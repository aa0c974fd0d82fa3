// Stand-in for the game's class net.minecraft.world.phys.shapes.Shapes: only what the mod calls.
package net.minecraft.world.phys.shapes;

public class Shapes {
}
