// Stand-in for the game's class net.minecraft.world.item.BlockItem: only what the mod calls.
package net.minecraft.world.item;

public class BlockItem extends Item {
}
