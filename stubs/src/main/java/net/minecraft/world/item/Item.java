// Stand-in for the game's class net.minecraft.world.item.Item: only what the mod calls.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
    public static class Properties {
    }
}
