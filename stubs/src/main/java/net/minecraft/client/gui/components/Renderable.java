// Stand-in for the game's class net.minecraft.client.gui.components.Renderable: only what the mod calls.
package net.minecraft.client.gui.components;

public interface Renderable {
}
