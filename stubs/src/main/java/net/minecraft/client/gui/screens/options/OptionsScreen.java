// Stand-in for the game's class net.minecraft.client.gui.screens.options.OptionsScreen: only what the mod calls.
package net.minecraft.client.gui.screens.options;

public class OptionsScreen extends net.minecraft.client.gui.screens.Screen {
}
