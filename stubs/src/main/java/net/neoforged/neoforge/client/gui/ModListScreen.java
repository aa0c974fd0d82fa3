// Stand-in for NeoForge's class net.neoforged.neoforge.client.gui.ModListScreen: only what the mod calls.
package net.neoforged.neoforge.client.gui;

public class ModListScreen extends net.minecraft.client.gui.screens.Screen {
}
