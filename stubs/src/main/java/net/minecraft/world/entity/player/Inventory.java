// Stand-in for the game's class net.minecraft.world.entity.player.Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
