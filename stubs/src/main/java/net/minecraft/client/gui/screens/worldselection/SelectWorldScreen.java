// Stand-in for the game's class net.minecraft.client.gui.screens.worldselection.SelectWorldScreen: only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
}
