// Stand-in for the game's class net.minecraft.client.gui.screens.Screen: only what the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
