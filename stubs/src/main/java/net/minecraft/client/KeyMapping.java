// Stand-in for the game's class net.minecraft.client.KeyMapping: only what the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
