// Stand-in for the game's class net.minecraft.client.Minecraft: only what the mod calls.
package net.minecraft.client;

public class Minecraft {
}
