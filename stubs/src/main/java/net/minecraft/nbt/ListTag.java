// Stand-in for the game's class net.minecraft.nbt.ListTag: only what the mod calls.
package net.minecraft.nbt;

public class ListTag implements Tag {
}
