// Stand-in for the game's class net.minecraft.world.RandomizableContainer: only what the mod calls.
package net.minecraft.world;

public interface RandomizableContainer extends Container {
}
