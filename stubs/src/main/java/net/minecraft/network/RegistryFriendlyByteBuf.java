// Stand-in for the game's class net.minecraft.network.RegistryFriendlyByteBuf: only what the mod calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends net.minecraft.network.FriendlyByteBuf {
}
