// Stand-in for the game's interface net.minecraft.world.level.ItemLike: anything that stands for an item.
package net.minecraft.world.level;

public interface ItemLike {
    net.minecraft.world.item.Item asItem();
}
