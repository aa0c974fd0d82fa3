// Stand-in for the game's class net.minecraft.world.item.Items: only what the mod calls.
package net.minecraft.world.item;

public class Items {
}
