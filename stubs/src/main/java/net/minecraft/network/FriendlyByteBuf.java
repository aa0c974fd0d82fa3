// Stand-in for the game's class net.minecraft.network.FriendlyByteBuf: only what the mod calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
