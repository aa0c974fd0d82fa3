// Stand-in for the game's class net.minecraft.client.renderer.texture.DynamicTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
