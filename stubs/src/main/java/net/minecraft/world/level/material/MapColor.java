// Stand-in for the game's class net.minecraft.world.level.material.MapColor: only what the mod calls.
package net.minecraft.world.level.material;

public class MapColor {
}
