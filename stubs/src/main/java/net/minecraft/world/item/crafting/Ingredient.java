// Stand-in for the game's class net.minecraft.world.item.crafting.Ingredient: only what the mod calls.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
