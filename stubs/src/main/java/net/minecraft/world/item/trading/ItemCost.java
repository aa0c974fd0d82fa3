// Stand-in for the game's class net.minecraft.world.item.trading.ItemCost: only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Holder<Item> item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(Holder.direct(item.asItem()), count);
    }

    public ItemStack itemStack() {
        return new ItemStack(item.value(), count);
    }
}
