// Stand-in for the game's class net.minecraft.world.food.FoodProperties: only what the mod calls.
package net.minecraft.world.food;

public class FoodProperties {
    public static class Builder {
    }
}
