// Stand-in for the game's class net.minecraft.network.codec.ByteBufCodecs: only what the mod calls.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
