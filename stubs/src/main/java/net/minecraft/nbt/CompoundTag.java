// Stand-in for the game's class net.minecraft.nbt.CompoundTag: only what the mod calls.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
