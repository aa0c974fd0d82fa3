// Stand-in for the game's class net.minecraft.client.gui.Font: only what the mod calls.
package net.minecraft.client.gui;

public class Font {
}
