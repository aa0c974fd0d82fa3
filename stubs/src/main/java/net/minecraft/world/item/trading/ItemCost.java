// Stand-in for the game's class net.minecraft.world.item.trading.ItemCost: only what the mod calls.
package net.minecraft.world.item.trading;

public record ItemCost(net.minecraft.world.level.ItemLike item, int count) {
}
