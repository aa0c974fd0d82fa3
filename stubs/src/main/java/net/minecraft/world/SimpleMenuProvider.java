// Stand-in for the game's class net.minecraft.world.SimpleMenuProvider: only what the mod calls.
package net.minecraft.world;

public class SimpleMenuProvider implements MenuProvider {
}
