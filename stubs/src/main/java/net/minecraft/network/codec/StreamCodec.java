// Stand-in for the game's class net.minecraft.network.codec.StreamCodec: only what the mod calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
