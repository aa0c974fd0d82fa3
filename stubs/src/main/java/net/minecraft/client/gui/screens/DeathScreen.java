// Stand-in for the game's class net.minecraft.client.gui.screens.DeathScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class DeathScreen extends Screen {
}
