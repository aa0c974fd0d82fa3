// Stand-in for the game's class net.minecraft.world.Container: only what the mod calls.
package net.minecraft.world;

public interface Container {
}
