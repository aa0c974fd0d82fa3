// Stand-in for the game's class net.minecraft.world.item.ItemStack: only what the mod calls.
package net.minecraft.world.item;

public class ItemStack {
}
