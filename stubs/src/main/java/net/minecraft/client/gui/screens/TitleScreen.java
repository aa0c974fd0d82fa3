// Stand-in for the game's class net.minecraft.client.gui.screens.TitleScreen: only what the mod calls.
package net.minecraft.client.gui.screens;

public class TitleScreen extends Screen {
}
