// Stand-in for the game's class net.minecraft.world.MenuProvider: only what the mod calls.
package net.minecraft.world;

public interface MenuProvider {
}
