// Stand-in for NeoForge's class net.neoforged.neoforge.client.gui.VanillaGuiLayers: only what the mod calls.
package net.neoforged.neoforge.client.gui;

public class VanillaGuiLayers {
}
