// Stand-in for the game's class net.minecraft.world.item.CreativeModeTab: only what the mod calls.
package net.minecraft.world.item;

public class CreativeModeTab {
    public static class Builder {
    }
}
