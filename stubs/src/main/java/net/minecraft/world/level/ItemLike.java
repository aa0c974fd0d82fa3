// Stand-in for the game's class net.minecraft.world.level.ItemLike: only what the mod calls.
package net.minecraft.world.level;

public interface ItemLike {
}
