// Stand-in for the game's class net.minecraft.world.item.SpawnEggItem: only what the mod calls.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
}
