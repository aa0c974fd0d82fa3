// Stand-in for the game's class net.minecraft.tags.BlockTags: only what the mod calls.
package net.minecraft.tags;

public class BlockTags {
}
