// Stand-in for the game's class net.minecraft.core.QuartPos: only what the mod calls.
package net.minecraft.core;

public class QuartPos {
}
