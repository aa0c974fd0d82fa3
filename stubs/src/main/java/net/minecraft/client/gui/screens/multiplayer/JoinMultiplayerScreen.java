// Stand-in for the game's class net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen: only what the mod calls.
package net.minecraft.client.gui.screens.multiplayer;

public class JoinMultiplayerScreen extends net.minecraft.client.gui.screens.Screen {
}
