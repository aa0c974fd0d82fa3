// Stand-in for the game's class net.minecraft.world.item.crafting.Ingredient: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> l = new ArrayList<>();
        for (ItemLike i : items) l.add(i.asItem());
        return new Ingredient(l);
    }

    public boolean test(ItemStack stack) {
        // An ingredient of no items matches nothing here; the game's empty ingredient matches
        // empty stacks.
        for (Item i : items) if (stack.is(i)) return true;
        return false;
    }
}
